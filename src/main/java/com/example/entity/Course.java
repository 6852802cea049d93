/*
 * Parcelable record of one lesson: identifiers, names, stream address and local download progress.
 * writeToParcel and the private Parcel constructor must handle the thirteen fields in exactly the
 * same order, ten strings then three ints; changing one list without the other shifts every later
 * field. CREATOR is what Android uses to rebuild it.
 */
package com.example.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lesson of a class: filled from the lesson list or from its .info file, and handed on to
 * the player, the download service and the downloads screens.
 */
public class Course implements Parcelable {
	public String classId;
	/** The class name, also the name of the download folder. */
	public String folderName;
	public String courseId;
	/** Suffix of the download file name, after "-id-". */
	public String id;
	public String courseName;
	/** The lesson's video address, streamed and downloaded. */
	public String url;
	public String teacher;
	public String remark;
	/** "1" when the lesson is free to watch. */
	public String freeFlag;
	/** The local .tmp or .mp4 file. */
	public String filePath;
	public int totalSize;
	public int downloadedSize;
	/** 0 paused or stopped, 1 queued, 2 downloading. */
	public int downState;

	/**
	 * Leaves every field null or 0, for callers that fill the fields one by one.
	 */
	public Course() {
	}

	private Course(Parcel in) {
		classId = in.readString();
		folderName = in.readString();
		courseId = in.readString();
		id = in.readString();
		courseName = in.readString();
		url = in.readString();
		teacher = in.readString();
		remark = in.readString();
		freeFlag = in.readString();
		filePath = in.readString();
		totalSize = in.readInt();
		downloadedSize = in.readInt();
		downState = in.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(classId);
		out.writeString(folderName);
		out.writeString(courseId);
		out.writeString(id);
		out.writeString(courseName);
		out.writeString(url);
		out.writeString(teacher);
		out.writeString(remark);
		out.writeString(freeFlag);
		out.writeString(filePath);
		out.writeInt(totalSize);
		out.writeInt(downloadedSize);
		out.writeInt(downState);
	}

	public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
		public Course createFromParcel(Parcel in) {
			return new Course(in);
		}

		// The array slots stay null until the caller fills them.
		public Course[] newArray(int size) {
			return new Course[size];
		}
	};
}

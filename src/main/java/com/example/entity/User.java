/*
 * Parcelable holder of the logged-in user's fields, built from six strings; only nickName has a
 * setter. The Parcel constructor reuses the public constructor by reading six strings in argument
 * order, then the three extra fields, so reads must match writeToParcel's nine writes one for one.
 */
package com.example.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户信息 (the login reply's user fields). The reply carries no user type,
 * VIP level or buy state: those stay "0" (unpaid).
 */
public class User implements Parcelable {
	private String role;
	private String nickName;
	private String headPic;
	private String userId;
	private String vipOverDay;
	private String isCardActive;
	/**
	 * These defaults hold only for objects made by the public constructor; one rebuilt from a
	 * Parcel takes whatever was written, which may be null.
	 */
	private String userType = "0";
	private String vipLevel = "0";
	private String buyState = "0";

	public User(String role, String nickName, String headPic, String userId,
			String vipOverDay, String isCardActive) {
		this.role = role;
		this.nickName = nickName;
		this.headPic = headPic;
		this.userId = userId;
		this.vipOverDay = vipOverDay;
		this.isCardActive = isCardActive;
	}

	private User(Parcel in) {
		// Java evaluates constructor arguments left to right, so the six reads land in role,
		// nickName, headPic, userId, vipOverDay, isCardActive order.
		this(in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString());
		userType = in.readString();
		vipLevel = in.readString();
		buyState = in.readString();
	}

	public String getRole() {
		return role;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getUserId() {
		return userId;
	}

	public String getVipOverDay() {
		return vipOverDay;
	}

	public String getIsCardActive() {
		return isCardActive;
	}

	public String getUserType() {
		return userType;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getBuyState() {
		return buyState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(role);
		dest.writeString(nickName);
		dest.writeString(headPic);
		dest.writeString(userId);
		dest.writeString(vipOverDay);
		dest.writeString(isCardActive);
		dest.writeString(userType);
		dest.writeString(vipLevel);
		dest.writeString(buyState);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}

/*
 * Static file helpers for the app's folders on external storage. Most paths are relative to
 * sdcardRoot, which already ends in a separator, while readFile takes a full path. Course details
 * are saved as courseId.info JSON in each course folder under downloadDir.
 */
package com.example.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.example.entity.Course;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileUtil {
	// sdcard根目录
	public final static String sdcardRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	public final static String cacheDir = "233elementarySchool"
			+ File.separator + "Cachefile";
	public final static String downloadDir = "233elementarySchool"
			+ File.separator + "Downfile";
	/**
	 * Relative to sdcardRoot, giving 233elementarySchool/Cachefile/pic, which clearPicCache
	 * empties.
	 */
	public final static String picDir=cacheDir+File.separator+"pic";

	public static File tempFile=null;
	public static File currentFile=null;

	public static File getOrCreateDir(String dir) {
		File file = new File(sdcardRoot + dir + File.separator);
		// mkdirs returns false when the folder already exists; that result is ignored, so the File
		// is returned either way.
		file.mkdirs();
		return file;
	}

	/**
	 * 判断SDCard是否存在
	 */
	public static Boolean isSdcardMounted() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 创建文件
	 */
	public static Boolean createFile(String path, String name) {
		// Here path is the directory under sdcardRoot and name is the file name. Returns false if
		// the file already exists or creation fails.
		File file = new File(sdcardRoot + path + File.separator, name);
		Boolean created = false;
		try {
			// createNewFile does not make missing parent folders; it throws IOException in that
			// case, which is printed and yields false.
			created = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return created;
	}

	/**
	 * 保存课程信息
	 */
	public static void saveCourseInfo(Course course) {
		try {
			// Creates downloadDir/folderName/courseId.info, then writes the course JSON into it.
			// Failures are logged, not thrown.
			createFile(downloadDir + File.separator + course.folderName, course.courseId
					+ ".info");
			// createFile's false for an existing file is ignored; writeFile then truncates the
			// file and overwrites its contents.
			writeFile(downloadDir + File.separator + course.folderName + File.separator
					+ course.courseId + ".info", CommonUtils.courseToJson(course));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("FileUtil", "......File Util is error!......");
		}
	}

	public static File[] listChildFiles(File dir) {
		return dir.listFiles();
	}
	public static File[] listFilesWithExtension(File dir,String ext){
		return dir.listFiles(new ExtensionFilter(ext));
	}
	/**
	 * 写入内容到制定文件
	 */
	public static void writeFile(String path, String text) throws IOException {
		File f = new File(sdcardRoot + path);
		FileOutputStream out = new FileOutputStream(f);
		// getBytes uses the platform default charset, which on Android is UTF-8, matching
		// readFile.
		byte[] buff = text.getBytes();
		try {
			out.write(buff);
		} finally {
			out.close();
		}
	}

	/**
	 * 判断制定文件是否存在
	 */
	public static boolean fileExists(String path) {
		return new File(sdcardRoot + path).exists();
	}

	/**
	 * 获取存储卡的存储信息
	 */
	public static String[] getStorageInfo() {
		// Entry 0 is total space and entry 1 is free space; both stay null when no card is
		// mounted.
		String[] storageInfo = new String[2];
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			storageInfo[0] = CommonUtils.formatFileSize(totalBlocks * blockSize);
			storageInfo[1] = CommonUtils
					.formatFileSize(availableBlocks * blockSize);
		}
		return storageInfo;
	}

	/**
	 * 获取已下载文件的大小
	 */
	public static String getCacheSize() {
		File rootDir = new File(sdcardRoot + downloadDir);
		File[] rootList = rootDir.listFiles();
		long size = 0;
		// Only files two levels down, such as Downfile/folder/x, are summed; a plain file at the
		// top lists as null and adds nothing.
		for (File file1 : rootList != null ? rootList : new File[0]) {
			File[] secondList = file1.listFiles(); // null for a plain file
			for (File flie2 : secondList != null ? secondList : new File[0]) {
				size += flie2.length();
			}
		}
		return CommonUtils.formatFileSize(size);
	}

	/*
	 * 功    能：读文本文件的内容
	 * 参    数：String filePath 文件路径
	 */
	public static String readFile(String filePath) {
		try {
			File myFilePath = new File(filePath);
			FileInputStream inBuff = new FileInputStream(myFilePath);
			// The buffer is sized from available(), which for a local file is its remaining
			// length, and the bytes are decoded as UTF-8.
			byte[] buffer = new byte[inBuff.available()];
			inBuff.read(buffer);
			String txtFile = EncodingUtils.getString(buffer, "UTF-8");
			inBuff.close();
			return txtFile;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/*
	 * 功    能：清除已下载图片的缓存，以释放空间
	 * 返回值：String 提示信息
	 */
	public static String clearPicCache(){
		File picCacheDir=new File(sdcardRoot+picDir);
		long clearedSize=0;
		if(picCacheDir.exists()){
			for(File f:picCacheDir.listFiles()){
				// Each file's length is added before it is deleted; an existing but empty folder
				// reports success with size zero.
				clearedSize+=f.length();
				f.delete();
			}
			return "成功清除"+CommonUtils.formatFileSize(clearedSize)+"图片缓存!";
		}else{
			return "没有可清除的图片缓存!";
		}
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is rethrown unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}

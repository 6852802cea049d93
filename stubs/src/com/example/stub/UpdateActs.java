package com.example.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The update check (checkup.asp), the use report on the same page, and the APK it points at.
 * The latest version is the app's own versionName (src/main/AndroidManifest.xml) unless a test
 * sets another.
 */
public final class UpdateActs {
	static final String APK_PATH = "/download/ExampleSchoolPad.apk";
	public static final String APK_URL = "http://wx.233.com" + APK_PATH;
	private static String latestVersion;

	private UpdateActs() {
	}

	/** A test's own call: the stand-in now offers this version. */
	public static void setLatestVersion(String version) {
		latestVersion = version;
	}

	static void register() {
		latestVersion = manifestVersion();
		StubServer.on("/search/shoujiapp/checkup.asp", "check", req -> Json.obj("S", "1", "version", latestVersion,
				"url", Json.enc(APK_URL), "Content", Json.enc("最新版本 " + latestVersion)));
		// The app's one-time report that it is in use: acknowledged.
		StubServer.on("/search/shoujiapp/checkup.asp", "use", req -> Json.obj("S", "1"));
		StubServer.on(APK_PATH, null, req -> new Media("application/vnd.android.package-archive", apk()));
	}

	private static String manifestVersion() {
		try {
			String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
					StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(manifest);
			return m.find() ? m.group(1) : null;
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in reads the app's versionName from its manifest", e);
		}
	}

	/** A zip (as an APK is) that names the version it stands for. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}

/*
 * Shows the start screen. It opens the "settingfile" preferences and launches a storage check on a
 * new thread, while UpdateCheckHandler runs an update check. saveDefaultSettings writes the
 * first-run defaults into the same preferences.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * @Description: 启动界面
 */
public class StartActivity extends Activity {
	SharedPreferences settings;
	LinearLayout progressLayout;
	Context context;

	/**
	 * Writes Isfirst=false, IsUse3G=false and IsNormally_on=true; settings must already be opened
	 * in onCreate, and commit writes synchronously.
	 */
	final void saveDefaultSettings() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Isfirst", false);
		editor.putBoolean("IsUse3G", false);
		editor.putBoolean("IsNormally_on", true);
		editor.commit();
	}

	public void loadData() {
		new UpdateCheckHandler(this).execute(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		settings = getSharedPreferences("settingfile", Activity.MODE_PRIVATE);
		progressLayout = (LinearLayout) findViewById(R.id.prog_ly);
		context = this;
		// 启动runnable
		new Thread(new StorageCheckRunnable(this)).start();
		loadData();

	}
}

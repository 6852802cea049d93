/*
 * Prepares external storage and default settings for StartActivity. With an SD card mounted it
 * makes sure the base, download and cache directories exist, then saves defaults while none are
 * recorded. Without a card it shows a message and finishes the activity on the UI thread. Either
 * way it then pauses half a second.
 */
package com.example.exercise;

import android.widget.Toast;

import com.example.util.CommonUtils;
import com.example.util.FileUtil;

class StorageCheckRunnable implements Runnable {
    final StartActivity activity;

    StorageCheckRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set before any check, so it holds even when no card is found.
        CommonUtils.firstCoursePlay = true;
        try {
            // 判断SD卡是否存在
            if (FileUtil.isSdcardMounted()) {
                // 检查SD目录是否存在
                if (!FileUtil.fileExists("233elementarySchool")) {
                    // 创建目录
                    FileUtil.getOrCreateDir("233elementarySchool");
                    if (!FileUtil.fileExists(FileUtil.downloadDir)) {
                        FileUtil.getOrCreateDir(FileUtil.downloadDir);
                    }
                    if (!FileUtil.fileExists(FileUtil.cacheDir)) {
                        FileUtil.getOrCreateDir(FileUtil.cacheDir);
                    }
                } else {
                    // Re-checked when the base directory already exists, so a download or cache
                    // directory removed on its own is recreated.
                    if (!FileUtil.fileExists(FileUtil.downloadDir)) {
                        FileUtil.getOrCreateDir(FileUtil.downloadDir);
                    }
                    if (!FileUtil.fileExists(FileUtil.cacheDir)) {
                        FileUtil.getOrCreateDir(FileUtil.cacheDir);
                    }
                }
                // 保存默认参数
                if (!activity.settings.contains("Isfirst")) {
                    activity.saveDefaultSettings();
                }
            } else {
                // Toast and finish must run on the UI thread; UpdateCheckHandler later sees
                // isFinishing and stops.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "没有检测到SD卡！", Toast.LENGTH_SHORT).show();
                        // 退出程序
                        activity.finish();
                    }
                });
            }
            Thread.sleep(500);// 线程暂停500毫秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks for a newer app version for StartActivity and routes the user on. doInBackground calls
 * UpdateChecker.checkUpdate; handleMessage reads a list from msg.obj whose first map carries "S",
 * "version" and "url". A matching version or a failed check leads straight to MainActivity. A
 * different version opens a prompt whose two listeners reuse this handler's activity.
 */
package com.example.exercise;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.UpdateChecker;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class UpdateCheckHandler extends BackgroundWorker {
    final StartActivity activity;

    UpdateCheckHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Map p) {
        // 检查是否有新版本可以更新 耗时操作
        return UpdateChecker.checkUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // 没有SD卡时启动页已结束，程序不再继续
        if (activity.isFinishing()) return;
        ArrayList data = (ArrayList) msg.obj;
        activity.progressLayout.setVisibility(View.GONE);
        // Only an "S" of "1" counts as a usable reply; any other value is handled as a failed
        // check.
        if (((HashMap) data.get(0)).get("S").equals("1")) {
            // 当前应用版本检测
            PackageInfo pi;
            try {
                String serverPkgVer = (String) ((HashMap) data.get(0)).get("version");
                pi = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String currentPkgVer = pi.versionName;
                // versionName is compared by plain string equality, so any difference, older or
                // newer, prompts a download. "1.3" against "1.2" prompts just as "1.2" against
                // "1.3" does.
                if (currentPkgVer.equals(serverPkgVer)) {
                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    AlertDialog.Builder updateDialog = new AlertDialog.Builder(activity);
                    // Not cancelable, so the user has to pick one of the two buttons, and both end
                    // on MainActivity.
                    updateDialog.setCancelable(false);
                    updateDialog.setTitle("是否下载最新版本")
                            .setPositiveButton("是", new DownloadClickListener(this, data))
                            .setNegativeButton("否", new CancelUpdateClickListener(this)).show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "获取版本信息失败", Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}

/*
 * Handles the positive button of the update prompt. It starts the DownloadAPK service with the
 * download address, tells the user the download runs in the background, then moves on to
 * MainActivity and finishes the start activity.
 */
package com.example.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.example.service.DownloadAPK;

import java.util.ArrayList;
import java.util.HashMap;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckHandler owner;
    private final ArrayList versionInfo;

    DownloadClickListener(UpdateCheckHandler handler, ArrayList data) {
        owner = handler;
        versionInfo = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(owner.activity.context, DownloadAPK.class);
        // The address is the "url" entry of the first map in the version list UpdateCheckHandler
        // received.
        intent.putExtra("url", (String) ((HashMap) versionInfo.get(0)).get("url"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.activity.context.startService(intent);
        Toast.makeText(owner.activity, "正在为您后台下载应用，请注意消息通知栏", Toast.LENGTH_LONG).show();
        owner.activity.startActivity(new Intent(owner.activity, MainActivity.class));
        owner.activity.finish();
    }
}

/*
 * Handles DownloadManager's completion broadcast for the service's own download: it opens the
 * package installer on the downloaded file and stops the service.
 */
package com.example.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

//安装包下载完成
class DownloadCompleteReceiver extends BroadcastReceiver {
	DownloadCompleteReceiver(DownloadAPK service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields -1 and is skipped like any other download's id.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id != service.downloadId)
			return;
		Uri uri = service.downloadManager.getUriForDownloadedFile(id);
		if (uri != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			service.startActivity(install);
		}
		// Runs even when no file URI exists, so the service stops either way.
		service.stopSelf();
	}

	final DownloadAPK service;
}

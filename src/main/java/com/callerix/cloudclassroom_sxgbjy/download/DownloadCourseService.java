package com.callerix.cloudclassroom_sxgbjy.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务: 持有进程内唯一的 DownloadCourseManager
 */
public class DownloadCourseService extends Service {

	private static DownloadCourseManager downloadManager;

	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadCourseManager(context.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package com.callerix.cloudclassroom_sxgbjy.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;

/**
 * 下载服务: 持有进程内唯一的 DownloadCourseManager; the manager keeps the user database it was made with,
 * so it is made again when another user has logged in (MyDbHelper holds another instance).
 */
public class DownloadCourseService extends Service {

	private static DownloadCourseManager downloadManager;
	private static MyDbHelper managerDb;

	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		MyDbHelper db = MyDbHelper.getInstance(context);
		if (downloadManager == null || managerDb != db) {
			downloadManager = new DownloadCourseManager(context.getApplicationContext());
			managerDb = db;
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

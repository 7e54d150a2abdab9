package com.callerix.cloudclassroom_sxgbjy.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;

/**
 * 下载服务: 持有进程内唯一的 DownloadCourseManager; 用户的数据库换了(登录后)就重建, 不写入上一个用户的库
 */
public class DownloadCourseService extends Service {

	private static DownloadCourseManager downloadManager;
	private static MyDbHelper managerDb;

	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		MyDbHelper db = MyDbHelper.getInstance(context);
		if (downloadManager == null || db != managerDb) {
			managerDb = db;
			downloadManager = new DownloadCourseManager(context.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Shared base for the app's screens: onCreate wires helpers, the "config" preferences, a loading
 * dialog and a screen-state listener, and loads the signed-in user unless LoginActivity is the top
 * activity. onStart reloads that user, restarts waiting course downloads when the network is up,
 * and runs VersionUpdate. VersionUpdate asks the server whether a newer version exists, offers a
 * download, and installs the file only when its package and signatures match this app. onResume
 * and onStop report login and logout to UserStatistics. Subclasses must call super.onCreate first,
 * because they read fields set there such as dialog_loading, sp, user_id and netWorkUtil.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseService;
import com.callerix.cloudclassroom_sxgbjy.receiver.ScreenReceiver;
import com.callerix.cloudclassroom_sxgbjy.receiver.ScreenReceiver.ScreenStateListener;
import com.callerix.cloudclassroom_sxgbjy.tools.AppManager;
import com.callerix.cloudclassroom_sxgbjy.tools.AppUtils;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Parse;
import com.callerix.cloudclassroom_sxgbjy.tools.SPUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.tools.UserStatistics;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	public LayoutInflater mInflater;
	public FragmentManager mFragmentManager;
	public Context context;
	public Activity ctx;
	public Context appContext;
	/** 下载管理器 */
	public DownloadCourseManager downloadManager;
	/** 解析器 */
	public Parse parse;
	public NetWorkUtil netWorkUtil;
	/** 图片利用类 */
	public BitmapUtils bitmapUtils;
	public SPUtil spUtil;
	public SharedPreferences sp;
	public DbUtils dbUtil;
	public MyDbHelper dbHelper;
	public AppManager appManager;
	public Dialog dialog_loading;
	public MyApplication app;
	public int mWidth, mHeight;
	/**
	 * Filled by isUserActivated from the colon-separated user record; user_id is first read from
	 * the "config" preferences, with "no" as the default.
	 */
	public String user_id, status, uuid, system_uuid, avatar, realname, is_class_teacher;
	public DesUtil des;
	private ScreenReceiver screenReceiver;
	/**
	 * Fixed once in onCreate. When true, parse, dbHelper, dbUtil, downloadManager, bitmapUtils and
	 * spUtil stay null, and onStart skips the download step.
	 */
	private boolean IsLoginActivity; // 是不是登录界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		ctx = this;
		appContext = this.getApplicationContext();
		if (context == null || ctx == null || appContext == null) {
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		app = (MyApplication) this.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();

		mInflater = this.getLayoutInflater();
		mFragmentManager = getSupportFragmentManager();
		// The "config" file holds user_id, username and password; loginOut keeps only the last
		// two.
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		netWorkUtil = NetWorkUtil.getInstance(this);
		// Compares the class name of the top activity in the most recent task with LoginActivity,
		// and the result decides which helpers are built below.
		IsLoginActivity = BaseActivity.isForeground(this, "com.callerix.cloudclassroom_sxgbjy.ui.LoginActivity");
		if (!IsLoginActivity) {
			user_id = sp.getString("user_id", "no");
			parse = new Parse(ctx);
			dbHelper = MyDbHelper.getInstance(context);
			// dbUtil stays null if no helper instance is returned.
			if (dbHelper != null) {
				dbUtil = dbHelper.getDbUtils();
			}

			downloadManager = DownloadCourseService.getDownloadManager(ctx);
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
			// Can overwrite the user_id just read from preferences with the one in the decrypted
			// record.
			isUserActivated();
			spUtil = new SPUtil(ctx);
		}

		dialog_loading = new Dialog(this, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);// 这行一定要写在前面
		// Back cancels the dialog, but a touch outside it does not.
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog_loading.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		// Registered here and released in onDestroy.
		screenReceiver = new ScreenReceiver(this);
		screenReceiver.begin(new ScreenStateListener() { 
			@Override
			public void onUserPresent() { // 用户可见

			}

			@Override
			public void onScreenOn() { // 屏幕打开

			}

			@Override
			public void onScreenOff() { // 屏幕关闭
				// Screen off goes through this activity's onStop, so UserStatistics gets its
				// logout report when the process is no longer in the foreground.
				BaseActivity.this.onStop();
			}
		});
		FileUtil.deleteApp(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (!IsLoginActivity) {
			isUserActivated();
			if (netWorkUtil.isNetworkAvailable()) {
				// Download states are refreshed before they are queried. A task starts only when
				// nothing is downloading: waiting=true with downloading=false starts one, while
				// downloading=true leaves the queue alone.
				dbHelper.updateDownload();
				downloadManager = DownloadCourseService.getDownloadManager(ctx);
				boolean isWaitDownload = dbHelper.isWaitDownload();// 是否有等待任务
				boolean isDownLoading = dbHelper.isDownLoading(); // 是否有在下载任务
				if (!isDownLoading && isWaitDownload) {
					downloadManager.onNewDownLoad();
				}
			}
		}
		// The version check also runs on the login screen, on every start that has a network.
		if (netWorkUtil.isNetworkAvailable()) {
			judgeVersion();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The result is discarded.
		BaseActivity.isBackground(this);
	}

	protected void onResume() {
		super.onResume();

		// Runs on every resume, paired with the out() call in onStop.
		UserStatistics.instance().login();
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Reports out only when the process importance is not IMPORTANCE_FOREGROUND, so moving
		// between this app's own screens sends no logout.
		if (BaseActivity.isBackground(this) && UserStatistics.instance() != null) {
			UserStatistics.instance().out();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screenReceiver.unregisterListener();
	}

	/**
	 * 解析返回的用户信息
	 */
	private void isUserActivated() {
		// Decrypts the stored record and splits it on ":". It needs at least six fields, and a
		// missing seventh sets is_class_teacher to "0". It also sets MyApplication.user_id and
		// initialises UserStatistics with the id and name that onResume and onStop use.
		String info = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(info)) {
			try {
				info = Encrypt.decrypt("YOUR_ENCRYPTION_KEY", info);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String[] resultArr = info.split(":");
			system_uuid = resultArr[0];
			user_id = resultArr[1];
			uuid = resultArr[2];
			status = resultArr[3];
			realname = resultArr[4];
			avatar = resultArr[5];
			// For example, "s:u:i:t:n:a" gives six fields, so is_class_teacher is "0";
			// "s:u:i:t:n:a:1" gives "1".
			is_class_teacher = resultArr.length > 6 ? resultArr[6] : "0";
			MyApplication.user_id = user_id;
			UserStatistics.instance(user_id, realname);
		}
	}

	/***
	 * 解密字符串
	 * 
	 * @param chares
	 * @return
	 */
	public String decode(String chares) {

		// Returns null when decryption throws.
		String characters = null;

		try {
			characters = Encrypt.decrypt("YOUR_ENCRYPTION_KEY", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return characters;
	}

	/**
	 * 判断程序是否在后台运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		// Returns false for a null context, and also when no running process has this package's
		// name. It returns true only when this package's process has any importance other than
		// foreground.
		boolean isbg = false;
		if (context == null) {
			return isbg;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isbg = true;
				}
				break;
			}
		}
		return isbg;
	}

	/**
	 * 当 Activity 已经存在于栈顶时,当再次启动此 Activity 时,系统就不会创建一个新的 实例,而是重用已有对象,并调用此方法 *
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
	}

	/**
	 * 登出
	 */
	public void loginOut() {
		// 统计
		UserStatistics.instance().out();

		// Read before the preference files are deleted so the two values can be written back.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");

		// Deletes every file in this package's shared_prefs directory, then clears both preference
		// objects in memory. Without the clear, values still cached in them could be written back
		// on the next commit.
		File cacheDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
		deleteFilesByDirectory(cacheDir);

		Encrypt.getPreferences(this).edit().clear().commit();
		Editor edit = sp.edit().clear();
		edit.putString("username", sp_usrename);
		edit.putString("password", sp_password);
		edit.commit();

		Intent intent = new Intent(ctx, LoginActivity.class);
		// New task plus clear task removes the signed-in screens, so Back cannot return to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		this.finish();
	}

	public void deleteFilesByDirectory(File directory) {
		// Deletes only the direct children; subdirectories are not walked.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * 判断是否是最新版本
	 */

	public void judgeVersion() {
		new VersionUpdate().execute();
	}

	/**
	 * onPreExecute builds the dialogs on the UI thread, doInBackground asks the server using the
	 * local versionName, and onPostExecute shows the dialog chosen by the returned flag.
	 */
	class VersionUpdate extends AsyncTask<String, Integer, Integer> {

		private String version;
		private AlertDialog.Builder update_dialog;
		private ProgressDialog update_progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			update_progress = new ProgressDialog(ctx);
			update_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			update_progress.setMessage("正在下载...");
			update_progress.setCancelable(true);
			update_progress.setCanceledOnTouchOutside(false);
			update_dialog = new AlertDialog.Builder(ctx);
			update_dialog.setPositiveButton(R.string.confirm, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					update_progress.show();
					HttpUtils http = netWorkUtil.getHttp();
					// Confirming downloads the APK to MyApplication.rootFile/new.apk and shows
					// byte progress in the horizontal dialog.
					http.download("http://downloads.example/sx/CloudClassRoom.apk", MyApplication.rootFile + "/new.apk", new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The max is reset only when the reported total changes, and both
							// values are narrowed to int.
							if (update_progress.getMax() != total) {
								update_progress.setMax((int) total);
							}
							update_progress.setProgress((int) current);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							if (update_progress != null && update_progress.isShowing()) {
								update_progress.dismiss();
							}
							File apk = new File(MyApplication.rootFile + "/new.apk");
							// Installs only when isSignedAsThisApp passes; otherwise the file is
							// deleted and an error dialog is shown.
							if (isSignedAsThisApp(apk)) {
								AppUtils.installApk(ctx, apk);
							} else {
								apk.delete();
								UIs.callDialogMsgPositiveButton(ctx, R.string.download_err, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIs.callDialogMsgPositiveButton(ctx, R.string.download_err, null);
							if (update_progress != null && update_progress.isShowing()) {
								update_progress.dismiss();
							}

						}
					});
				}
			});
		}

		@Override
		protected Integer doInBackground(String... params) {
			int flag = 0;
			try {
				// Any exception returns flag 0, so no dialog appears.
				version = netWorkUtil.checkUpdateVersion(getVersion());
			} catch (Exception e) {
				return flag;
			}
			if (version != null) {
				// A reply of "1" gives flag 1 with the default text. "1:New features" gives flag 2
				// with "New features", the second ":"-separated part. "1:" is only 2 characters
				// long, so it gives flag 1, and any other reply gives 0.
				if (version.equals("1") || version.startsWith("1:")) {
					if (version.length() > 2) {
						flag = 2;
						update_dialog.setMessage(version.split(":")[1]);
					} else {
						flag = 1;
					}
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (isFinishing()) { // a screen closed before the reply shows no dialog
				return;
			}
			switch (result) {
			case 0: // 无需更新
				break;
			case 1: // 需要更新, 使用默认提示
				update_dialog.setMessage(getResources().getString(R.string.is_update)).create().show();
				break;
			case 2: // 需要更新, 使用服务器返回的提示
				update_dialog.create().show();
				break;
			}
		}
	}

	/**
	 * 得到本地软件的版本号。
	 */
	private String getVersion() {
		// Sends versionName to checkUpdateVersion, or a fixed fallback text if the package lookup
		// fails.
		String version = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * 检查下载的apk与本应用包名及签名是否一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		// Returns false if the archive cannot be read, has no signatures, names another package,
		// or this app reports no signatures. The signatures are compared as sets, so their order
		// does not matter, and any exception also gives false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (own == null || own.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk(File file) {
		// A VIEW intent with the file URI and the APK MIME type passes the file to the system
		// installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false for a null context, an empty class name or an empty task list; otherwise it
	 * compares className with the top activity of the most recent task.
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			} 
		}

		return false;
	}
}

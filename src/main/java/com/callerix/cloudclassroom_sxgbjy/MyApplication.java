/*
 * Process-wide application object. On start it initializes the xUtils library, installs the crash
 * handler and picks a working directory: external storage when it is mounted, otherwise the app's
 * private files directory. Most state lives in static fields that other code reads directly. Every
 * path helper derives from rootFile and creates its folder on demand, so onCreate must have run
 * before any of them is called. Per-user folders are named by the user_id stored in the config
 * preferences, or "no" when none is stored.
 */
package com.callerix.cloudclassroom_sxgbjy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Title_Manifest;
import com.callerix.cloudclassroom_sxgbjy.tools.CrashHandler;
import com.callerix.cloudclassroom_sxgbjy.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 应用全局状态与工作目录
 * 
 */
public class MyApplication extends Application {

	public static MyApplication instance;
	public static File rootFile;// 手机指定文件(工作目录)
	public static File deleteFile;// 用于删除的目录
	public static DisplayMetrics metrics;// 手机屏幕信息
	/**
	 * Shared registries keyed by string. They are plain HashMaps with no locking, so use from
	 * several threads needs outside synchronization. Entries stay until removed, which keeps the
	 * stored views reachable.
	 */
	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	/**
	 * Stores xUtils Cancelable handles so that a running request can later be found by key and
	 * cancelled.
	 */
	public static Map<String, Callback.Cancelable> downloadHandlers = new HashMap<String, Callback.Cancelable>();
	public static Course mCourse;
	public static String user_id;
	public static Context context;
	public static TabHost onlyTabHost = null;
	public static final String DBNAME = "TrainingAssistant.db";
	public static final String DIRNAME = "CloudClassRoom_sx";//工作目录
	
	public static final String Delete_DIRNAME = "CloudClassRoom";//需要删除的上一份文件目录
	/**
	 * Written through the instance method setHandler but read through the static getHandler; it
	 * stays null until setHandler is called.
	 */
	private static Handler handler = null;
	
	/** 用于分组技术 **/
	private List<Title_Manifest> group = new ArrayList<Title_Manifest>();
	private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();

	static public Course getmCourse() {
		return mCourse;
	}

	static public void setmCourse(Course mCourse) {
		MyApplication.mCourse = mCourse;
	}

	/**
	 * One object per application instance, handed out by reference, so a change made by one caller
	 * is seen by every other caller.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, before onCreate, so that classes in secondary dex files
		// can load when onCreate and later code use them.
		MultiDex.install(base);
	}

	/**
	 * OnCreate只是在程序最开始创建的时候调用的 作用就是获得手机的屏幕信息 和创建文件目录
	 **/
	@Override
	public void onCreate() {
		super.onCreate();
		// instance and context are set before anything else because later steps depend on them;
		// for example, the else branch below calls getInstance().getFilesDir().
		instance = this;
		context = getApplicationContext();
		x.Ext.init(this);
		x.Ext.setDebug(false); // 不输出debug日志
		// the camera, crop and install intents hand file:// Uris on (API 24+ would throw FileUriExposedException)
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// 注册crashHandler
		CrashHandler.getInstance().init(getApplicationContext());

		// Both checks must pass: the storage state must read as mounted and the directory must
		// exist. Otherwise the private files directory is used instead.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());

		boolean sdExist = Environment.getExternalStorageDirectory().exists();
		if (sdCardExist && sdExist) {
			// 获取sdcard路径，设置应用文件目录路径
			File file = Environment.getExternalStorageDirectory();

			rootFile = new File(file, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			
			// The delete directory is also created when absent, so after startup it exists in both
			// branches.
			deleteFile = new File(file, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
			
		} else {
			// Since instance was set above, getInstance returns this running object here and does
			// not construct a new one.
			File file = MyApplication.getInstance().getFilesDir();
			rootFile = new File(file, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			
			deleteFile = new File(file, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
			
		}

		// 定义手机的屏幕信息
		metrics = getResources().getDisplayMetrics();

	}

	/**
	 * 如果instance不为空就直接取值 如果为空就实例化一个
	 **/
	public static MyApplication getInstance() {
		// Before onCreate has run, this builds a bare MyApplication with no base context attached.
		// After onCreate it returns the running application.
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 获得工作目录下的Json文件夹
	 **/
	public static String getJsonDir() {
		File file = new File(rootFile, "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获得用户目录下的文件
	 **/
	public static String getUserDir() {
		// Reads user_id from the config preferences, not from the static user_id field. If nothing
		// is stored, the folder is rootFile/no.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		File file = new File(rootFile, sp.getString("user_id", "no"));
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 
	 * 获取用户Json文件夹，若不存在则新建
	 * 
	 * @Title: getUserJsonDir
	 */
	public static String getUserJsonDir() {
		// Example: with user_id 42 stored, this yields rootFile/42/Json and creates the folders
		// rootFile/42 and Json on the way.
		File file = new File(getUserDir(), "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 
	 * 获取用户课程文件夹，若不存在则新建
	 * 
	 */
	public static String getUserCourseDir() {
		File file = new File(getUserDir(), "COURSE");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * @param courseId
	 * @return 用户Json/课程Id 文件夹
	 */
	public static String getCourseDir(String courseId) {
		// Example: getCourseDir("7") gives rootFile/<user>/Json/7.
		File file = new File(getUserJsonDir(), courseId);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * @param courseId
	 *            课程id
	 * @param courseType
	 *            课程类型
	 * @return 用户Json/课程id/课程类型/ 文件夹
	 */
	public static String getCoursePathDir(String courseId, String courseType) {
		File file = new File(getCourseDir(courseId), courseType);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getAbsolutePath();
	}

	/**
	 * 
	 * 下载DATA.zip文件存放路径
	 * 
	 * @Title: getDataSavePath
	 * @param courseId
	 *            课程Id
	 * @param courseType
	 *            课程类型
	 * 
	 * @return data.zip 文件路径
	 */
	public static String getDataSavePath(String courseId, String courseType) {
		// Example: getDataSavePath("7", "1") gives rootFile/<user>/Json/7/1/data.zip. It creates
		// every folder along the path but not the zip file itself.
		return new File(getCoursePathDir(courseId, courseType), "data.zip").getAbsolutePath();
	}
	
	
	/**
	 * 用户的pdf目录
	 * 
	 */
	public static String getResourceDir() {
		File file = new File(getUserDir(), "resource");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getImgDir() {
		File file = new File(getUserDir(), "img");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static Context getAppContext() {
		return MyApplication.context;
	}

	/**
	 * metrics is assigned only in onCreate, so getWidth and getHeight throw NullPointerException
	 * if called before it.
	 */
	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}

	public List<Title_Manifest> getGroup() {
		return group;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes the caller makes to
	 * that list show through getGroup.
	 */
	public void setGroup(List<Title_Manifest> group) {
		this.group = group;
	}

	public HashMap<String, List<Title_Manifest>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<Title_Manifest>> child) {
		this.child = child;
	}

	public static Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		MyApplication.handler = handler;
	}

}

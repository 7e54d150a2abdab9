/*
 * Keeps a process-wide stack of the activities passed to addActivity. On exit it finishes every
 * one still running and kills the process. Entries are removed only by AppExit.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类: 用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束所有Activity并退出应用程序 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		// Killing the process ends everything at once, so no code after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

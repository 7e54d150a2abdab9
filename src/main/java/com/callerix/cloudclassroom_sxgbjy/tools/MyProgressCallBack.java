/*
 * Adds empty progress hooks to MyCallBack so download callers can override just onLoading or the
 * start events.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import org.xutils.common.Callback;

/**
 * 带进度的 xUtils3 回调的空实现
 */
public class MyProgressCallBack<T> extends MyCallBack<T> implements Callback.ProgressCallback<T> {

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}
}

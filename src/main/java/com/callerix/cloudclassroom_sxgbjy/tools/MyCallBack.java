/*
 * Gives xUtils3 request callbacks do-nothing defaults so subclasses override only what they need;
 * errors are printed unless onError is overridden.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import org.xutils.common.Callback;

/**
 * xUtils3 请求回调的空实现, 子类只重写需要的方法
 */
public class MyCallBack<T> implements Callback.CommonCallback<T> {

	@Override
	public void onSuccess(T result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		ex.printStackTrace();
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}

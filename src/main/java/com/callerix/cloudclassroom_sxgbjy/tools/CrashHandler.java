/*
 * Installs itself as the default uncaught-exception handler and remembers the one it replaces. On
 * a crash it turns the stack trace into text and sends it from a new thread. It waits up to five
 * seconds and then passes the crash to the previous handler.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理: 把崩溃信息发给服务器, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Guards against a second init. Without it, defaultHandler would point at this object, and
		// a crash would call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		// Built before the thread starts, so the sender only needs the final string.
		final String report = sw.toString();
		// 同步上传在后台线程进行, 最多等待 5 秒
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetWorkUtil.getInstance(context).putCatchException(report);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		sender.start();
		try {
			sender.join(5000);
		} catch (InterruptedException e) {
		}
		// With no earlier handler, the crash is only reported, and nothing here ends the process.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

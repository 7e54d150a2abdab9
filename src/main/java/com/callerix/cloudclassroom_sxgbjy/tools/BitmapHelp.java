/*
 * Lazily creates one BitmapUtils for the whole process on the first call. It is built on the
 * application context, and the context passed to later calls is not used.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 共享的 BitmapUtils
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}

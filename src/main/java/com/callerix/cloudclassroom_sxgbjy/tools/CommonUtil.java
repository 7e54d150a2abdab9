/*
 * Only storage that is mounted read-write counts as a card; read-only or removed storage gives
 * false.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.os.Environment;

public class CommonUtil {

	/** 是否有SD卡 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

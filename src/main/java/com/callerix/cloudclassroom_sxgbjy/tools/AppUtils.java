package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class AppUtils {

	/** 安装apk (file:// Uri; the VM policy is reset so API 24+ does not throw FileUriExposedException) */
	public static void installApk(Context context, File file) {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

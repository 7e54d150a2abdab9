/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: bitmap helpers.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

public class BitmapCommonUtils {

    /** The screen size in pixels (the size type is android.util.Size here, BitmapSize in xUtils). */
    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}

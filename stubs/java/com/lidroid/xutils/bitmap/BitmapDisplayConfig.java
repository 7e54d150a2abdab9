/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: how BitmapUtils shows one image
 * (loading and failure images as drawable resource ids, 0 = none; decode config; largest decoded size).
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.util.Size;

public class BitmapDisplayConfig {
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Size bitmapMaxSize;

    public int getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public int getLoadFailedImage() {
        return loadFailedImage;
    }

    public void setLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    /** Null: the view's size, else the screen's. */
    public Size getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(Size bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }
}

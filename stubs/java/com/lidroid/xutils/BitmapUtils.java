/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: shows images from http URLs
 * (through HttpUtils, so the JVM proxy setting applies) or local file paths. The view shows the loading
 * image at once; the image is fetched and decoded (downscaled to the view, the screen or the config's
 * maximum size) on a background pool and set on the main thread, or the failure image on error.
 * An ImageView gets the image itself, any other view its background. Only the latest url asked for a
 * view is shown. Decoded images are kept in a memory cache; nothing is cached on disk.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private static final HttpUtils HTTP = new HttpUtils();
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The latest url asked for each view (main thread only). */
    private static final Map<View, String> REQUESTED = new WeakHashMap<View, String>();

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingImage(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedImage(resId);
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, defaultConfig);
    }

    /** Call on the main thread. */
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config) {
        final int failedImage = config.getLoadFailedImage();
        REQUESTED.put(container, uri);
        if (uri == null || uri.length() == 0) {
            showResource(container, failedImage);
            return;
        }
        Bitmap cached = MEMORY.get(uri);
        if (cached != null) {
            showBitmap(container, cached);
            return;
        }
        showResource(container, config.getLoadingImage());
        Size max = config.getBitmapMaxSize();
        if (max == null) {
            max = container.getWidth() > 0 && container.getHeight() > 0
                    ? new Size(container.getWidth(), container.getHeight()) : BitmapCommonUtils.getScreenSize(context);
        }
        final Size maxSize = max;
        final Bitmap.Config bitmapConfig = config.getBitmapConfig();
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(load(uri), maxSize, bitmapConfig);
            } catch (Exception e) {
                Log.w("BitmapUtils", uri + ": " + e);
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    MEMORY.put(uri, result);
                }
                if (uri.equals(REQUESTED.get(container))) {
                    if (result != null) {
                        showBitmap(container, result);
                    } else {
                        showResource(container, failedImage);
                    }
                }
            });
        });
    }

    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    /**
     * In xUtils this call empties the on-disk bitmap cache; in this stub the call does nothing.
     */
    public void clearDiskCache() {
        // no disk cache is kept
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    private static byte[] load(String uri) throws Exception {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpEntity entity = HTTP.execute(HttpMethod.GET, uri, null).getEntity();
            return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        }
        InputStream in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, Size maxSize, Bitmap.Config bitmapConfig) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSize.getWidth() && options.outHeight / (sample * 2) >= maxSize.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }

    private void showBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static void showResource(View view, int resId) {
        if (view instanceof ImageView) {
            if (resId == 0) {
                ((ImageView) view).setImageDrawable(null);
            } else {
                ((ImageView) view).setImageResource(resId);
            }
        } else {
            view.setBackgroundResource(resId);
        }
    }
}

package com.vallenor.library.util;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * The default BannerHelper.BannerListener callbacks, callable from Kotlin listeners that override
 * them and still want the default.
 */
public class BannerCallbacks {

    private static final String TAG = BannerCallbacks.class.getSimpleName();

    private BannerCallbacks() {
    }

    /**
     * Default end of a banner load: only notes whether an image is shown.
     */
    public static void onFinish(BannerHelper.BannerListener listener, @Nullable Bitmap bitmap) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "banner finished " + (bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : "without image")
                    + " for " + listener);
        }
    }
}

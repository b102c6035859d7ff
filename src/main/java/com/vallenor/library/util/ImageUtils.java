/*
 * Turns drawable resources into bitmaps, builds plain coloured ovals, and writes bitmaps to disk
 * as JPEG. The methods are static and share only the JPEG quality constant.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap and drawable helpers.
 */
public class ImageUtils {

    private static final int JPG_QUALITY = 90;

    private ImageUtils() {
    }

    /**
     * Draws the drawable resource (vector or bitmap) into a new bitmap of its intrinsic size.
     */
    public static Bitmap bitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // A BitmapDrawable's own bitmap is returned as it is, not copied, so changing it can
        // affect other users of that drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Vector and shape drawables may report -1 as their intrinsic size. Math.max turns -1 into
        // 1, because createBitmap rejects zero or negative sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds matching the canvas make the drawable scale to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A filled oval of the given size and colour.
     */
    public static Drawable drawCircle(Context context, int width, int height, @ColorInt int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(width, height);
        return circle;
    }

    /**
     * Writes the bitmap to the file as JPEG, replacing it.
     */
    public static void saveAsJPG(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, which is turned into an IOException.
            // The stream is still closed, and the file may be left partly written.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_QUALITY, out)) {
                throw new IOException("Could not encode JPEG " + file);
            }
        }
    }
}

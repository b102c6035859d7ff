/*
 * Draws the decoded image onto a new bitmap of the same size through a paint with the chosen
 * alpha, for Glide to use in place of the original. equals, hashCode and updateDiskCacheKey all
 * depend on the alpha, so Glide keeps separate memory and disk cache entries per alpha value.
 */
package com.vallenor.library.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that makes the image translucent: alpha 0 is invisible, 1 unchanged.
 */
public class AlphaTransformation extends BitmapTransformation {

    private static final String ID = "com.vallenor.library.util.glide.AlphaTransformation";

    private final float alpha;

    public AlphaTransformation(Context context, float alpha) {
        // Clamped to 0..1, so 1.5 acts as 1 and -0.2 as 0.
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // Bitmaps from the pool may hold earlier pixels; clearing to transparent keeps them from
        // showing through the translucent drawing.
        result.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Scaled to the paint's 0..255 range: alpha 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(alpha * 255));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlphaTransformation && ((AlphaTransformation) o).alpha == alpha;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(alpha);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putFloat(alpha).array());
    }
}

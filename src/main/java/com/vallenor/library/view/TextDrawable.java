/*
 * Draws a filled circle with text centred over it. The drawable reports one fixed pixel size as
 * both its intrinsic width and height. Text and size are fixed at construction. Alpha and colour
 * filter always apply to both paints together and trigger a redraw.
 */
package com.vallenor.library.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a short text (e.g. initials) centred in it.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final int size;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param textSize text size in pixels
     * @param size width and height of the drawable in pixels
     */
    public TextDrawable(@Nullable String text, float textSize, int size, Typeface typeface,
                        @ColorInt int textColor, @ColorInt int backgroundColor) {
        // Null text becomes an empty string, so draw always has a string to pass to drawText and
        // paints only the circle.
        this.text = text != null ? text : "";
        this.size = size;
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The radius comes from the shorter side, so the circle fits inside bounds that are not
        // square. For example, bounds of 100×60 give a radius of 30, centred in the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint);
        // The baseline is placed so the text's ascent and descent are centred vertically.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The ascent is negative and the descent positive. For example, an ascent of -30 and a
        // descent of 8 average to -11, so the baseline sits 11 px below the centre.
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // A tint applied to this drawable recolours both the circle and the text.
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

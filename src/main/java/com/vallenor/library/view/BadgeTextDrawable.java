package com.vallenor.library.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A red badge with a white count, for use as a button icon. Counts longer than maxCharacterCount
 * digits are shown as the largest such number followed by "+", e.g. "99+" for 2 digits.
 */
public class BadgeTextDrawable extends Drawable {

    private static final int BADGE_COLOR = 0xFFE53935;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int number;
    private int maxCharacterCount = Integer.MAX_VALUE;
    private String text = "0";

    /**
     * @param textSize text size in pixels
     */
    public BadgeTextDrawable(float textSize) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(BADGE_COLOR);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        updateText();
    }

    public int getMaxCharacterCount() {
        return maxCharacterCount;
    }

    public void setMaxCharacterCount(int maxCharacterCount) {
        this.maxCharacterCount = maxCharacterCount;
        updateText();
    }

    private void updateText() {
        String digits = String.valueOf(number);
        if (maxCharacterCount > 0 && maxCharacterCount < 10 && digits.length() > maxCharacterCount) {
            int max = (int) Math.pow(10, maxCharacterCount) - 1;
            digits = max + "+";
        }
        text = digits;
        invalidateSelf();
    }

    private float padding() {
        return textPaint.getTextSize() * 0.4f;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, rect.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(textPaint.descent() - textPaint.ascent() + 2 * padding());
    }

    @Override
    public int getIntrinsicWidth() {
        // At least as wide as it is high, so a single digit sits in a circle.
        return Math.max(getIntrinsicHeight(), (int) Math.ceil(textPaint.measureText(text) + 2 * padding()));
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // The badge keeps its own colours; a tint applied to button icons must not repaint it.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

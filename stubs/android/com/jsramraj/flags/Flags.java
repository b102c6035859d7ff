// Stand-in for com.jsramraj.flags.Flags (library not served here): the flag of a country as a
// Drawable. The flag is drawn from the country's regional-indicator emoji, so it needs no images.
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class Flags {

    private static final float FLAG_TEXT_SP = 20f;

    private static DisplayMetrics metrics;

    private Flags() {
    }

    /**
     * Must be called once before forCountry.
     */
    public static void init(Context context) {
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * The flag of the country with this two-letter ISO code.
     *
     * @throws IllegalArgumentException when the code is not two letters
     * @throws IllegalStateException before init
     */
    public static Drawable forCountry(String countryCode) {
        if (metrics == null) throw new IllegalStateException("Flags.init(context) was not called");
        if (countryCode == null || !countryCode.matches("[A-Za-z]{2}")) {
            throw new IllegalArgumentException("Not a country code: " + countryCode);
        }
        String code = countryCode.toUpperCase(Locale.US);
        int first = 0x1F1E6 + (code.charAt(0) - 'A');
        int second = 0x1F1E6 + (code.charAt(1) - 'A');
        String emoji = new String(Character.toChars(first)) + new String(Character.toChars(second));
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, FLAG_TEXT_SP, metrics);
        return new EmojiDrawable(emoji, textSize);
    }

    private static final class EmojiDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String text, float textSize) {
            this.text = text;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, b.exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) Math.ceil(paint.descent() - paint.ascent());
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

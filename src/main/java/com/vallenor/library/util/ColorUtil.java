package com.vallenor.library.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers working on packed ARGB ints.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Dark by perceived luminance: text on it should be light.
     */
    public static boolean isDarkColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * A stricter test than isDarkColor: only really dark colours, for which a lighter shade is
     * visible, count.
     */
    public static boolean isDarkerColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) < 0.15;
    }

    /**
     * Moves each channel the given fraction (0..1) of the way towards white; alpha is kept.
     */
    @ColorInt
    public static int lighten(@ColorInt int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = (int) (red + (255 - red) * fraction);
        green = (int) (green + (255 - green) * fraction);
        blue = (int) (blue + (255 - blue) * fraction);
        return Color.argb(Color.alpha(color), clamp(red), clamp(green), clamp(blue));
    }

    /**
     * Multiplies each channel by the given factor (0..1); 0.8 keeps 80 % of the brightness. Alpha
     * is kept.
     */
    @ColorInt
    public static int darken(@ColorInt int color, float factor) {
        int red = (int) (Color.red(color) * factor);
        int green = (int) (Color.green(color) * factor);
        int blue = (int) (Color.blue(color) * factor);
        return Color.argb(Color.alpha(color), clamp(red), clamp(green), clamp(blue));
    }

    /**
     * The colour with its alpha replaced by the given opacity (0..1).
     */
    @ColorInt
    public static int setAlpha(@ColorInt int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, clamp(Math.round(alpha * 255)));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

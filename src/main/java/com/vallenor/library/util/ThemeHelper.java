/*
 * Colour helpers for the views of one activity. Each instance method reads the colours at call
 * time: getChurch takes the church from a LibAbstractActivity, getThemeColor uses its theme colour
 * or the theme's primary colour, and complementaryColor picks white or black text for a
 * background. The static methods convert dp and sp to pixels and build Glide transformations, and
 * need no activity.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.model.Church;

/**
 * Paints views in the current church's colours: its theme colour for accents and its nav bar
 * colours for the bars. Without a church the app theme's primary colour is used.
 */
public class ThemeHelper {

    /**
     * Corner radii in dp; the transformations below turn them into pixels, truncated to whole
     * pixels.
     */
    private static final float SMALL_CORNER_RADIUS_DP = 4f;
    private static final float BIG_CORNER_RADIUS_DP = 12f;

    private final Activity activity;

    public ThemeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Converts with the system display metrics rather than an activity's, so it works without a
     * context; for example at density 2, 4 dp gives 8 px.
     */
    public static float dipToPixels(float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPixels(float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    public static BitmapTransformation getCenterCropTransformation() {
        return new CenterCrop();
    }

    public static BitmapTransformation getSmallRoundedCornersTransformation() {
        // The int cast drops the fraction: 4 dp at density 2.625 is 10.5 px and becomes a radius
        // of 10.
        return new RoundedCorners((int) dipToPixels(SMALL_CORNER_RADIUS_DP));
    }

    public static BitmapTransformation getBigRoundedCornersTransformation() {
        return new RoundedCorners((int) dipToPixels(BIG_CORNER_RADIUS_DP));
    }

    /**
     * Only a LibAbstractActivity carries a church; for any other activity this is null and the
     * callers fall back to theme colours.
     */
    private Church getChurch() {
        return activity instanceof LibAbstractActivity ? ((LibAbstractActivity<?>) activity).getChurch() : null;
    }

    @ColorInt
    private int getThemeColor() {
        Church church = getChurch();
        if (church != null) return church.getThemeColor();
        // Read from the activity's theme, so a themed activity gives its own primary colour; black
        // when the attribute cannot be resolved.
        return MaterialColors.getColor(activity, androidx.appcompat.R.attr.colorPrimary, Color.BLACK);
    }

    /**
     * The only two results are white and black; which one depends solely on what
     * ColorUtil.isDarkColor reports for the background.
     */
    @ColorInt
    private static int complementaryColor(@ColorInt int backgroundColor) {
        return ColorUtil.isDarkColor(backgroundColor) ? Color.WHITE : Color.BLACK;
    }

    public void setProgressBarTheme(ProgressBar progressBar) {
        if (progressBar == null) return;
        // Both tints are set so indeterminate spinners and determinate bars take the colour alike.
        ColorStateList tint = ColorStateList.valueOf(getThemeColor());
        progressBar.setIndeterminateTintList(tint);
        progressBar.setProgressTintList(tint);
    }

    /**
     * Colours the buttons of a shown dialog with the theme colour.
     */
    public void setAlertDialogTheme(AlertDialog dialog) {
        if (dialog == null) return;
        int color = getThemeColor();
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            // getButton gives null for a button the dialog does not have, or before it is shown,
            // so those are skipped instead of failing.
            Button button = dialog.getButton(which);
            if (button != null) button.setTextColor(color);
        }
    }

    /**
     * White text on a dark background colour, black on a light one.
     */
    public void setComplementaryTextColor(@ColorInt int backgroundColor, TextView... views) {
        int color = complementaryColor(backgroundColor);
        // Null entries in the varargs are skipped, so callers may pass views that are optional in
        // a layout.
        for (TextView view : views) {
            if (view != null) view.setTextColor(color);
        }
    }

    /**
     * Tints image buttons that sit on the nav bar with the church's complementary nav bar colour.
     */
    public void setComplementaryNavBarButtonTheme(ImageButton... buttons) {
        Church church = getChurch();
        // With a church its own nav bar complementary colour is used as given; without one the
        // theme colour stands in for the bar colour and the result is white or black.
        int color = church != null ? church.getNavBarComplementaryColor() : complementaryColor(getThemeColor());
        for (ImageButton button : buttons) {
            if (button != null) ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(color));
        }
    }

    public void setChurchInputLayoutThemeColor(TextInputLayout inputLayout) {
        if (inputLayout == null) return;
        int color = getThemeColor();
        inputLayout.setBoxStrokeColor(color);
        inputLayout.setHintTextColor(ColorStateList.valueOf(color));
        inputLayout.setEndIconTintList(ColorStateList.valueOf(color));
    }

    /**
     * Outlined look: transparent fill, with text, icon and outline in the theme colour.
     */
    public void setChurchButtonInverseTheme(MaterialButton... buttons) {
        int color = getThemeColor();
        ColorStateList colorList = ColorStateList.valueOf(color);
        for (MaterialButton button : buttons) {
            if (button == null) continue;
            button.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            button.setTextColor(color);
            button.setIconTint(colorList);
            button.setStrokeColor(colorList);
            // An outline colour alone shows nothing on a zero-width stroke, so a 1 dp stroke is
            // added; a width already set is kept.
            if (button.getStrokeWidth() == 0) button.setStrokeWidth((int) dipToPixels(1));
        }
    }

    /**
     * Filled look: theme colour background with complementary text.
     */
    public void setChurchButtonTheme(Button button) {
        if (button == null) return;
        int color = getThemeColor();
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        // Text follows the background it now sits on, for example white on a dark theme colour.
        button.setTextColor(complementaryColor(color));
        if (button instanceof MaterialButton) {
            ((MaterialButton) button).setIconTint(ColorStateList.valueOf(complementaryColor(color)));
        }
    }

    /**
     * No fill: only the text, icon or image takes the theme colour.
     */
    public void setChurchTransparentButtonTheme(View... views) {
        int color = getThemeColor();
        ColorStateList colorList = ColorStateList.valueOf(color);
        for (View view : views) {
            // MaterialButton is tested before TextView because it is also a TextView; the other
            // order would skip its icon tint. Nulls and views of other types match no branch and
            // are left alone.
            if (view instanceof MaterialButton) {
                ((MaterialButton) view).setTextColor(color);
                ((MaterialButton) view).setIconTint(colorList);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, colorList);
            }
        }
    }

    public void setChurchThemeColor(TextView... views) {
        int color = getThemeColor();
        for (TextView view : views) {
            if (view != null) view.setTextColor(color);
        }
    }

    public void setTabLayoutChurchTheme(TabLayout tabLayout) {
        if (tabLayout == null) return;
        int color = getThemeColor();
        tabLayout.setSelectedTabIndicatorColor(color);
        // The unselected colour is kept from the layout's current text colours, or gray when none
        // are set; only the selected colour changes.
        int normal = tabLayout.getTabTextColors() != null
                ? tabLayout.getTabTextColors().getDefaultColor() : Color.GRAY;
        tabLayout.setTabTextColors(normal, color);
    }

    public void setDialogTitlesTextColor(TextView titleView) {
        if (titleView != null) titleView.setTextColor(getThemeColor());
    }

    /**
     * Gives the view a background a shade darker than the colour it sits on, with complementary
     * text when it is a text view.
     */
    public void setBackgroundShadowedColor(@ColorInt int color, View view) {
        if (view == null) return;
        // When ColorUtil.isDarkerColor is true the colour goes to ColorUtil.lighten with 0.15,
        // otherwise to ColorUtil.darken with 0.9; the text colour is then chosen against that new
        // shade, not the original.
        int shadowed = ColorUtil.isDarkerColor(color) ? ColorUtil.lighten(color, 0.15f) : ColorUtil.darken(color, 0.9f);
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(shadowed));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(complementaryColor(shadowed));
        }
    }
}

/*
 * Replaces the Toolbar's own left-aligned title with a centred TextView and, as an alternative, a
 * centred logo ImageView, both added as children when the toolbar is built. The title setter and
 * getter go through the TextView once it exists, so callers keep using the usual Toolbar title
 * calls. Screens register extra views with addToolbarViews. showToolbarViews, showTitleImage and
 * showTitleText then choose which group is visible, each hiding the others. The logo is loaded by
 * Glide into the image view and is seen only after showTitleImage.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar whose title is centred, shown either as text or as a logo image. Screens can add their
 * own views to it; while those are shown the title is hidden.
 */
public class CenteredToolBar extends Toolbar {

    private static final float LOGO_HEIGHT_DP = 36f;

    /**
     * Null until init runs. setTitle and getTitle fall back to the Toolbar while it is null,
     * because they can be reached from the superclass constructor before this class's fields are
     * set up.
     */
    private TextView titleView;
    private ImageView titleImage;
    /**
     * Views registered by addToolbarViews, in the order they were last added, with no duplicates.
     */
    private final List<View> toolbarViews = new ArrayList<>();

    public CenteredToolBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        titleView = new TextView(context);
        TextViewCompat.setTextAppearance(titleView, androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A title set before titleView existed went to super.setTitle through the fallback in
        // setTitle. It is moved into the centred view here and cleared from the Toolbar, so it is
        // not drawn twice.
        CharSequence initialTitle = super.getTitle();
        if (!TextUtils.isEmpty(initialTitle)) {
            super.setTitle(null);
            titleView.setText(initialTitle);
        }

        titleImage = new ImageView(context);
        titleImage.setAdjustViewBounds(true);
        titleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleImage.setVisibility(View.GONE);
        // The height is fixed at the logo size in pixels and the width wraps. With
        // adjustViewBounds the width follows the image's aspect ratio. The view stays hidden until
        // showTitleImage.
        addView(titleImage, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ThemeHelper.dipToPixels(LOGO_HEIGHT_DP), Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The centred view shows the title; the Toolbar's own left-aligned title stays empty.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return titleView != null ? titleView.getText() : super.getTitle();
    }

    @Override
    public void setTitleTextColor(int color) {
        // The superclass call keeps the Toolbar's own title colour in step, which matters for any
        // title it shows during the fallback case.
        super.setTitleTextColor(color);
        if (titleView != null) titleView.setTextColor(color);
    }

    /**
     * Adds a screen's own view; it stays hidden until showToolbarViews().
     */
    public void addToolbarViews(View view, ViewGroup.LayoutParams params) {
        // A view can have only one parent, and adding a view that still has one throws, so it is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.GONE);
        // Removing before adding means a view added twice appears once in the list, moved to the
        // end.
        toolbarViews.remove(view);
        toolbarViews.add(view);
        addView(view, params);
    }

    /**
     * Shows the added views in place of the title.
     */
    public void showToolbarViews() {
        titleView.setVisibility(View.GONE);
        titleImage.setVisibility(View.GONE);
        for (View view : toolbarViews) {
            // Only views still attached to this toolbar are shown; a view moved elsewhere keeps
            // its visibility. hideToolbarViews, by contrast, hides every listed view wherever it
            // is.
            if (view.getParent() == this) view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the logo image as the title.
     */
    public void showTitleImage() {
        hideToolbarViews();
        titleView.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the text title.
     */
    public void showTitleText() {
        hideToolbarViews();
        titleImage.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the logo shown by showTitleImage().
     */
    public void setImageUrl(String url) {
        // Glide ties the request to the lifecycle of the screen hosting this view. The image loads
        // even while titleImage is hidden, so this call may come before or after showTitleImage.
        Glide.with(this).load(url).fitCenter().into(titleImage);
    }

    private void hideToolbarViews() {
        for (View view : toolbarViews) {
            view.setVisibility(View.GONE);
        }
    }
}

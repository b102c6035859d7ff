/*
 * Controls the floating Give button of one fragment's layout. setupChurch decides whether the
 * button is enabled, and onResume and onPause then show and hide it along with the screen. Four
 * conditions must all hold: a church, a giving area in it, the church's floating-give setting, and
 * agreement from the fragment's area. A click selects the church's giving area in the host
 * ChurchActivity. When the layout has no fab, the button is never shown.
 */
package com.vallenor.library;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ColorUtil;

import android.graphics.Color;

/**
 * The floating Give button of list screens (R.id.fab in fragment_pulllist_fab). It shows when the
 * church and the screen's area want it, in the church's theme colour, and opens the church's
 * giving area.
 */
public class FabHelper {

    private static final String GIVING_AREA_TYPE = "giving";

    private final ChurchActivity activity;
    private final Fragment fragment;
    @Nullable
    private final FloatingActionButton fab;

    /**
     * The result of the last setupChurch call; onResume reads it to show the button again after
     * onPause hid it.
     */
    private boolean enabled;

    public FabHelper(ChurchActivity activity, Fragment fragment, @Nullable View view) {
        this.activity = activity;
        this.fragment = fragment;
        // A null view, or a layout without R.id.fab, leaves fab null, and each method checks for
        // that.
        this.fab = view != null ? view.findViewById(R.id.fab) : null;
        if (fab != null) {
            fab.setOnClickListener(v -> openGiving());
        }
    }

    /**
     * Decides whether the button is shown for this church and colours it.
     */
    public void setupChurch(@Nullable Church church) {
        if (fab == null) return;
        AbstractArea givingArea = church != null ? church.getAreaByType(GIVING_AREA_TYPE) : null;
        enabled = church != null && givingArea != null && church.isShowFloatingGiveButton() && isAreaShowingButton();
        if (enabled) {
            int color = church.getThemeColor();
            fab.setBackgroundTintList(ColorStateList.valueOf(color));
            // The icon colour contrasts with the background: white on a dark theme colour, black
            // on a light one.
            fab.setImageTintList(ColorStateList.valueOf(ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK));
            fab.setImageResource(R.drawable.ic_fab_give);
            show();
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * A fragment that is not an AbstractFragment counts as agreeing. For an AbstractFragment, the
     * area must implement FabAwareArea and return true, so an area without that interface hides
     * the button.
     */
    private boolean isAreaShowingButton() {
        if (fragment instanceof com.vallenor.library.features.common.AbstractFragment) {
            Object area = ((com.vallenor.library.features.common.AbstractFragment<?, ?>) fragment).getArea();
            return area instanceof AbstractArea.FabAwareArea && ((AbstractArea.FabAwareArea) area).isShowFloatingGiveButton();
        }
        return true;
    }

    public void onResume() {
        if (enabled) show();
    }

    public void onPause() {
        // Hidden without animation; clearAnimation stops an open animation that may still be
        // running.
        if (fab != null && fab.getVisibility() == View.VISIBLE) {
            fab.clearAnimation();
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * The button holds no open state that back could close, so back is left to the screen.
     */
    public boolean onBackPressed() {
        return false;
    }

    private void show() {
        // Returning when the button is already visible stops the open animation from replaying on
        // every resume.
        if (fab == null || fab.getVisibility() == View.VISIBLE) return;
        fab.setVisibility(View.VISIBLE);
        Animation open = AnimationUtils.loadAnimation(activity, R.anim.open_fab);
        fab.startAnimation(open);
    }

    private void openGiving() {
        Church church = activity.getChurch();
        // The church is looked up again at click time rather than kept from setupChurch.
        if (church == null) return;
        AbstractArea givingArea = church.getAreaByType(GIVING_AREA_TYPE);
        if (givingArea != null) {
            activity.selectArea(givingArea, null);
        }
    }
}

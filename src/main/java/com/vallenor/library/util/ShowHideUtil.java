package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a bar by sliding its content in from the left, and hides it by sliding the content out to
 * the left and then collapsing the bar.
 */
public class ShowHideUtil {

    private static final long DURATION = 300;

    private View bar;
    private View content;

    /**
     * @param bar the view whose visibility changes
     * @param content the view inside it that slides
     */
    public void setView(View bar, View content) {
        if (this.content != null) this.content.animate().cancel();
        this.bar = bar;
        this.content = content;
    }

    public void show() {
        if (bar == null) return;
        content.animate().cancel();
        bar.setVisibility(View.VISIBLE);
        float width = bar.getWidth() > 0 ? bar.getWidth() : bar.getResources().getDisplayMetrics().widthPixels;
        content.setTranslationX(-width);
        content.animate().translationX(0).setDuration(DURATION).setListener(null).start();
    }

    public void hideToLeft() {
        if (bar == null) return;
        if (bar.getVisibility() != View.VISIBLE) return;
        final View hidingBar = bar;
        final View hidingContent = content;
        hidingContent.animate().cancel();
        float width = hidingBar.getWidth() > 0 ? hidingBar.getWidth() : hidingBar.getResources().getDisplayMetrics().widthPixels;
        hidingContent.animate().translationX(-width).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hidingContent.animate().setListener(null);
                if (!cancelled) {
                    hidingBar.setVisibility(View.GONE);
                    hidingContent.setTranslationX(0);
                }
            }
        }).start();
    }
}

package com.vallenor.library.util;

import android.view.View;

/**
 * Small fade animations for showing and hiding views.
 */
public class Animation {

    private static final long DURATION = 200;

    private Animation() {
    }

    /**
     * Something that can be shown and hidden with an animation.
     */
    public interface Animator {
        void show();

        void hide();
    }

    /**
     * Fades the view in (show) or out and then removes it from the layout (hide).
     */
    public static Animator showHide(final View view) {
        return new Animator() {
            @Override
            public void show() {
                fadeIn(view);
            }

            @Override
            public void hide() {
                fadeOut(view);
            }
        };
    }

    /**
     * show() brings the first view in place of the second; hide() brings the second in place of
     * the first.
     */
    public static Animator swap(final View first, final View second) {
        return new Animator() {
            @Override
            public void show() {
                fadeOut(second);
                fadeIn(first);
            }

            @Override
            public void hide() {
                fadeOut(first);
                fadeIn(second);
            }
        };
    }

    private static void fadeIn(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION).withEndAction(null).start();
    }

    private static void fadeOut(final View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) return;
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        }).start();
    }
}

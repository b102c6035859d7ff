package com.vallenor.library.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.features.common.AbstractFragment;

import java.util.List;

/**
 * Back navigation of an activity over its fragment back stack. A back press goes first to the
 * visible screen fragment, then pops the back stack; only when neither takes it does the activity
 * handle it itself (usually by finishing).
 */
public class NavigationManager {

    private final LibAbstractActivity<?> activity;

    private final FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (activity.getToolbar() != null) {
                activity.setUpIndicator(shouldDisplayHomeUp());
            }
        }
    };

    public NavigationManager(LibAbstractActivity<?> activity) {
        this.activity = activity;
    }

    /**
     * @return true when the activity should handle the back press itself; false when a fragment
     * or the back stack took it
     */
    public boolean onBackPressed() {
        FragmentManager fm = activity.getSupportFragmentManager();
        AbstractFragment<?, ?> current = getVisibleFragment(fm);
        if (current != null && current.onBackPressed()) {
            return false;
        }
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
            return false;
        }
        return true;
    }

    /**
     * Keeps the toolbar's up arrow in step with the back stack.
     */
    public void registerOnBackStackChangedListener() {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.removeOnBackStackChangedListener(backStackChangedListener);
        fm.addOnBackStackChangedListener(backStackChangedListener);
    }

    /**
     * The up arrow is shown while there is a screen to go back to.
     */
    public boolean shouldDisplayHomeUp() {
        return activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * The top-most visible screen fragment, the last one added first.
     */
    private static AbstractFragment<?, ?> getVisibleFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof AbstractFragment && fragment.isVisible()) {
                return (AbstractFragment<?, ?>) fragment;
            }
        }
        return null;
    }
}

/*
 * Binds a layout made of one view, exposed both through getRoot and as personalInfoAgeDivider. No
 * id lookup or cast happens, so any non-null View is accepted. inflate loads the layout detached,
 * optionally adds it to parent, and hands the root straight to bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class FragmentUserDetailsPersonalInfoSeparatorBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    
    /**
     * Alias of rootView, since bind passes the same view for both parameters.
     */
    @NonNull
    public final View personalInfoAgeDivider;
    
    private FragmentUserDetailsPersonalInfoSeparatorBinding(@NonNull View rootView,
            @NonNull View personalInfoAgeDivider) {
        this.rootView = rootView;
        this.personalInfoAgeDivider = personalInfoAgeDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps root as the inflated view itself; when attachToParent is true, parent
        // must be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_user_details_personal_info_separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoSeparatorBinding bind(@NonNull View rootView) {
        // Null is rejected explicitly, because no cast or lookup follows that would catch it;
        // otherwise the binding would hold null in both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentUserDetailsPersonalInfoSeparatorBinding(rootView, rootView);
    }
}

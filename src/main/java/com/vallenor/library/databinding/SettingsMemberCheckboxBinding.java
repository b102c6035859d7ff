/*
 * Wraps the settings_member_checkbox layout, whose root view is itself a SwitchCompat, so the
 * binding holds that one view and exposes no child fields. Both inflate methods end in bind(),
 * which only checks for null and casts the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class SettingsMemberCheckboxBinding implements ViewBinding {
    @NonNull
    private final SwitchCompat rootView;

    private SettingsMemberCheckboxBinding(@NonNull final SwitchCompat _rootView) {
        this.rootView = _rootView;
    }

    @NonNull
    public static SettingsMemberCheckboxBinding bind(@NonNull final View _rootView) {
        if (_rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // A root view of any other type fails here with a ClassCastException.
            return new SettingsMemberCheckboxBinding((SwitchCompat)_rootView);
        }
    }

    @NonNull
    public static SettingsMemberCheckboxBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsMemberCheckboxBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                        final boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it; attaching is
        // done by hand below, so parent must be non-null whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.settings_member_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    @NonNull
    public SwitchCompat getRoot() {
        return this.rootView;
    }
}

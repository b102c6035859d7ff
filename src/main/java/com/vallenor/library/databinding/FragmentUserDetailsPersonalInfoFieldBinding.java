/*
 * Binds a layout whose root is a single TextView and exposes that one view both as the root and as
 * personalInfoAge. bind performs no id lookup, only a null check and a cast, so it can never
 * report a missing view. The inflate overloads follow the usual path: inflate detached, optionally
 * add to parent, then bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class FragmentUserDetailsPersonalInfoFieldBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    
    /**
     * Same object as rootView, since bind passes the one TextView for both parameters.
     */
    @NonNull
    public final TextView personalInfoAge;
    
    private FragmentUserDetailsPersonalInfoFieldBinding(@NonNull TextView rootView,
            @NonNull TextView personalInfoAge) {
        this.rootView = rootView;
        this.personalInfoAge = personalInfoAge;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoFieldBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoFieldBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so root is the inflated TextView itself; with attachToParent true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_user_details_personal_info_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserDetailsPersonalInfoFieldBinding bind(@NonNull View rootView) {
        // An explicit check despite the annotation, because casting null succeeds in Java. Without
        // it, a null root would pass silently into both fields. A non-TextView root still fails,
        // with ClassCastException, on the next line.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentUserDetailsPersonalInfoFieldBinding((TextView) rootView,
                (TextView) rootView);
    }
}

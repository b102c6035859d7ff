/*
 * Wraps the snackbar layout, whose root is a SimpleCustomSnackbarView, and keeps only that view.
 * Every inflate path goes through bind(), which checks for null and casts the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.SimpleCustomSnackbarView;

public final class SnackbarBinding implements ViewBinding {
    @NonNull
    private final SimpleCustomSnackbarView rootView;

    private SnackbarBinding(@NonNull final SimpleCustomSnackbarView _rootView) {
        this.rootView = _rootView;
    }

    @NonNull
    public static SnackbarBinding bind(@NonNull final View _rootView) {
        if (_rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // A root view of any other type throws ClassCastException here.
            return new SnackbarBinding((SimpleCustomSnackbarView)_rootView);
        }
    }

    @NonNull
    public static SnackbarBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so no layout params come from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SnackbarBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                          final boolean attachToParent) {
        // Passing parent with attach false still lets it supply layout params; the view is added
        // afterwards only when attachToParent is set, which then needs a non-null parent.
        final View root = inflater.inflate(R.layout.snackbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    @NonNull
    public SimpleCustomSnackbarView getRoot() {
        return this.rootView;
    }
}

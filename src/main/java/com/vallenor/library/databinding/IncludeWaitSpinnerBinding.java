/*
 * Wraps an inflated include_wait_spinner layout whose root is itself the ProgressBar, so bind
 * looks up no child views and only casts. Callers use one of the inflate overloads, or bind on a
 * view inflated elsewhere, and then reach the spinner through getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * Binding for the included wait spinner; its root is the ProgressBar.
 */
public final class IncludeWaitSpinnerBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private IncludeWaitSpinnerBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWaitSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWaitSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; attaching is
    // done by addView below, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.include_wait_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWaitSpinnerBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given view is not a ProgressBar.
    return new IncludeWaitSpinnerBinding((ProgressBar) rootView);
  }
}

/*
 * Holds typed references to the views of the bottom_sheet_authentication layout: the FrameLayout
 * root and the fragment container inside it. Each inflate path ends in bind. bind looks the
 * container up by id under the root and builds the binding, so inflating a new view and binding an
 * existing one go through the same check.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for the user (authentication) bottom sheet: a FrameLayout root holding the container the user hub screens are shown in.
 */
public final class BottomSheetAuthenticationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView authenticationContent;

  private BottomSheetAuthenticationBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView authenticationContent) {
    this.rootView = rootView;
    this.authenticationContent = authenticationContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root can go through bind. When attachToParent is true the
    // view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error below,
    // with id still holding the view that was not found.
    missingId: {
      id = R.id.authentication_content;
      FragmentContainerView authenticationContent = ViewBindings.findChildViewById(rootView, id);
      if (authenticationContent == null) {
        break missingId;
      }

      return new BottomSheetAuthenticationBinding((FrameLayout) rootView, authenticationContent);
    }
    // The resource name of the missing id makes the exception message name the absent view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a layout whose root is itself a bottom navigation view, exposing it both as the root and
 * as the menu field. inflate creates the view and hands its root to bind, which casts it without
 * looking up any child.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class IncludeBottomMenuBinding implements ViewBinding {
  @NonNull
  private final BottomNavigationView rootView;

  @NonNull
  public final BottomNavigationView menu;

  private IncludeBottomMenuBinding(@NonNull BottomNavigationView rootView,
      @NonNull BottomNavigationView menu) {
    this.rootView = rootView;
    this.menu = menu;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the BottomNavigationView itself. addView
    // attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.include_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomMenuBinding bind(@NonNull View rootView) {
    // Only a null root is rejected here. A root of any other type fails at the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BottomNavigationView menu = (BottomNavigationView) rootView;

    // rootView and menu hold the same object.
    return new IncludeBottomMenuBinding((BottomNavigationView) rootView, menu);
  }
}

/*
 * Binds the dialog_share_us_chooser layout, whose root is itself the GridView exposed as
 * resolverGrid, so no child lookup can fail.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class DialogShareUsChooserBinding implements ViewBinding {
  @NonNull
  private final GridView rootView;

  @NonNull
  public final GridView resolverGrid;

  private DialogShareUsChooserBinding(@NonNull GridView rootView, @NonNull GridView resolverGrid) {
    this.rootView = rootView;
    this.resolverGrid = resolverGrid;
  }

  @Override
  @NonNull
  public GridView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareUsChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareUsChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the GridView itself is returned; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_us_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareUsChooserBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and resolverGrid are the same object. The cast throws ClassCastException if the
    // root is not a GridView, for example a layout whose root is a FrameLayout.
    GridView resolverGrid = (GridView) rootView;

    return new DialogShareUsChooserBinding((GridView) rootView, resolverGrid);
  }
}

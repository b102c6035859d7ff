/*
 * Binds the fragment_settings_extra_merge layout, which exposes no child fields. inflate adds the
 * layout's content straight into the given parent, and the binding wraps that parent itself.
 * getRoot therefore returns the caller's parent, not a new view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

@SuppressWarnings("unused")
public final class FragmentSettingsExtraMergeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentSettingsExtraMergeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsExtraMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required here even though it is annotated NonNull, because the content is
    // always inflated into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent; the returned view is ignored and
    // parent is bound instead.
    inflater.inflate(R.layout.fragment_settings_extra_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentSettingsExtraMergeBinding bind(@NonNull View rootView) {
    // This is the only check; no child ids are looked up, so any non-null view is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSettingsExtraMergeBinding(rootView);
  }
}

/*
 * Gives typed access to the activity_church_loading layout's two images and progress bar under a
 * RelativeLayout root. inflate builds the tree, and bind finds splash_bg, splash_logo and
 * waitSpinnerProgressBar in that order, with no nested bindings. If one of them is missing, bind
 * throws a NullPointerException that names it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityChurchLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView splashBg;

  @NonNull
  public final ImageView splashLogo;

  /**
   * A bare ProgressBar here, while ActivityAppsChatsBinding wraps the same ID in an
   * included-layout binding.
   */
  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityChurchLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView splashBg, @NonNull ImageView splashLogo,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.splashBg = splashBg;
    this.splashLogo = splashLogo;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root even when attaching, because attaching is left to addView; parent
    // must not be null in that case.
    View root = inflater.inflate(R.layout.activity_church_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchLoadingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // If only the logo is missing, id ends at splash_logo and the spinner is never looked up.
    missingId: {
      id = R.id.splash_bg;
      ImageView splashBg = ViewBindings.findChildViewById(rootView, id);
      if (splashBg == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast fails for any other root type.
      return new ActivityChurchLoadingBinding((RelativeLayout) rootView, splashBg, splashLogo,
          waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

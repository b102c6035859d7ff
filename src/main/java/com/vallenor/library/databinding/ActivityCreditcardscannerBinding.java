/*
 * Gives typed access to the activity_creditcardscanner layout: a camera PreviewView and a card
 * overlay view under a ConstraintLayout root. inflate builds the tree, and bind looks up camera
 * and then overlay. bind throws a NullPointerException named after the first missing ID; otherwise
 * the private constructor stores both views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.tithely.creditcardscanner.CardOverlayView;

public final class ActivityCreditcardscannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final CardOverlayView overlay;

  private ActivityCreditcardscannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView camera, @NonNull CardOverlayView overlay) {
    this.rootView = rootView;
    this.camera = camera;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreditcardscannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditcardscannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root, not parent, is returned; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_creditcardscanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditcardscannerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // If camera is missing, id stays at camera and the overlay is never looked up.
    missingId: {
      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.overlay;
      // The generic lookup is cast to CardOverlayView here, so a view of another type under
      // overlay fails with ClassCastException.
      CardOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityCreditcardscannerBinding((ConstraintLayout) rootView, camera, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

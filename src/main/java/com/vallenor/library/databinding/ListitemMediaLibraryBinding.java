/*
 * Binds the listitem_media_library layout: a FrameLayout root with a CardView, a duration
 * TextView, an image and a remove button ImageView. Both inflate overloads inflate the layout and
 * pass the root to bind. bind resolves the four ids in a fixed order and throws at the first one
 * that is missing, so every instance holds all four views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for a media cell: the picker grid and the drafted media of the chat box.
 */
public final class ListitemMediaLibraryBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Uses the androidx CardView, so the layout must declare that class or a subclass of it under
   * this id.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView removeButton;

  private ListitemMediaLibraryBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardView,
      @NonNull TextView durationLabel,
      @NonNull ImageView image,
      @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.durationLabel = durationLabel;
    this.image = image;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent and does not attach; the root has no layout params until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView does the attaching, and a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_media_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMediaLibraryBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.cardView;
      // Searches only the views under rootView, so a cardView id used in other layouts resolves
      // inside this cell alone.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.removeButton;
      // Both image and removeButton are ImageViews, so only their ids tell them apart; swapping
      // the ids in the layout would still bind, but to the wrong views.
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a FrameLayout.
      return new ListitemMediaLibraryBinding((FrameLayout) rootView, cardView, durationLabel, image, removeButton);
    }
    // If durationLabel and removeButton are both absent, only durationLabel is named, because it
    // is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

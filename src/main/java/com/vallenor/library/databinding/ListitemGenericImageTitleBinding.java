/*
 * Binds the listitem_generic_image_title layout: a LinearLayout root with an image, a title and a
 * single description TextView. Both inflate overloads delegate to bind. bind resolves the three
 * ids in order, throws at the first missing one, and otherwise calls the private constructor, so
 * no field is ever null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for listitem_generic_image_title: image, title and one description.
 */
public final class ListitemGenericImageTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  /**
   * Bound from the id itemDescription, which differs from the itemDescription1 used by the other
   * item layouts.
   */
  @NonNull
  public final TextView itemDescription;

  private ListitemGenericImageTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage, @NonNull TextView itemTitle, @NonNull TextView itemDescription) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDescription = itemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, addView attaches the
    // root, and it throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.listitem_generic_image_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.itemImage;
      // Limited to the views under rootView; null when this row has no such id, and
      // ClassCastException if the view found is not an ImageView.
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new ListitemGenericImageTitleBinding((LinearLayout) rootView, itemImage, itemTitle, itemDescription);
    }
    // When both itemImage and itemTitle are missing, only itemImage is named, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

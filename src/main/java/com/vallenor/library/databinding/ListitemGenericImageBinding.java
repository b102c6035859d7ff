/*
 * Binds the listitem_generic_image layout, a LinearLayout root with an image, a title and two
 * description TextViews. Both inflate overloads delegate to bind. bind resolves the four child ids
 * in order and throws NullPointerException at the first missing one. Only a full set of views
 * reaches the private constructor.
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
 * View binding for listitem_generic_image: image, title and two description lines.
 */
public final class ListitemGenericImageBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout instead of View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemDescription2;

  private ListitemGenericImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage, @NonNull TextView itemTitle, @NonNull TextView itemDescription1, @NonNull TextView itemDescription2) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDescription1 = itemDescription1;
    this.itemDescription2 = itemDescription2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the caller adds the root to a container
    // afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, addView attaches the root,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_generic_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericImageBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.itemImage;
      // Searches only the views under rootView, so ids such as itemTitle that other layouts also
      // use resolve inside this row; null means the view is absent here.
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      // The second description line is required too; a layout without it throws rather than
      // leaving the field null.
      id = R.id.itemDescription2;
      TextView itemDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription2 == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast throws ClassCastException
      // unless the root is a LinearLayout.
      return new ListitemGenericImageBinding((LinearLayout) rootView, itemImage, itemTitle, itemDescription1, itemDescription2);
    }
    // If itemDescription1 and itemDescription2 are both missing, the message names
    // itemDescription1, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

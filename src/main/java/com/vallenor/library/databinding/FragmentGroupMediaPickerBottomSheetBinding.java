/*
 * Binds the twelve views of a bottom-sheet media picker layout whose root is a FrameLayout: a GIF
 * grid, a library list with its access prompt, and a search field. Unlike the step bindings,
 * inflate here creates a separate root and leaves attaching it to the caller's choice. bind
 * therefore expects that root view itself rather than a parent. The one-argument inflate delegates
 * with no parent and no attaching; every entry point ends in bind, which alone calls the private
 * constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentGroupMediaPickerBottomSheetBinding implements ViewBinding {
  /**
   * This field is typed as FrameLayout so that getRoot can return the layout's root without a cast
   * at each call site.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialButton gifButton;

  @NonNull
  public final GiphyGridView giphyPicker;

  @NonNull
  public final LinearLayout libraryAccessLayout;

  @NonNull
  public final MaterialButton libraryButton;

  @NonNull
  public final RecyclerView libraryPicker;

  @NonNull
  public final MaterialButton requestLibraryAccess;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  private FragmentGroupMediaPickerBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull LinearLayout buttonLayout,
      @NonNull MaterialButton gifButton, @NonNull GiphyGridView giphyPicker,
      @NonNull LinearLayout libraryAccessLayout, @NonNull MaterialButton libraryButton,
      @NonNull RecyclerView libraryPicker, @NonNull MaterialButton requestLibraryAccess,
      @NonNull TextInputLayout search, @NonNull TextInputEditText searchInput,
      @NonNull TextView statusLabel, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.buttonLayout = buttonLayout;
    this.gifButton = gifButton;
    this.giphyPicker = giphyPicker;
    this.libraryAccessLayout = libraryAccessLayout;
    this.libraryButton = libraryButton;
    this.libraryPicker = libraryPicker;
    this.requestLibraryAccess = requestLibraryAccess;
    this.search = search;
    this.searchInput = searchInput;
    this.statusLabel = statusLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root has no parent, so the caller must add it to a hierarchy or hand it to a
   * container itself.
   */
  @NonNull
  public static FragmentGroupMediaPickerBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call, so the parent only supplies layout
   * parameters for the new root. When attachToParent is true, the root is added with addView,
   * which needs a non-null parent; with a null parent that call throws a NullPointerException.
   */
  @NonNull
  public static FragmentGroupMediaPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_group_media_picker_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's own FrameLayout root. Passing a parent that merely contains it
   * would still find the children, but the cast at the end would then depend on the parent's type.
   */
  @NonNull
  public static FragmentGroupMediaPickerBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A missing view breaks out here with id naming it. Lookups run in declaration order, so
    // search is checked before searchInput.
    missingId: {
      id = R.id.bottomSheetGrapple;
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.gif_button;
      MaterialButton gifButton = ViewBindings.findChildViewById(rootView, id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.giphy_picker;
      GiphyGridView giphyPicker = ViewBindings.findChildViewById(rootView, id);
      if (giphyPicker == null) {
        break missingId;
      }

      id = R.id.library_access_layout;
      LinearLayout libraryAccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (libraryAccessLayout == null) {
        break missingId;
      }

      id = R.id.library_button;
      MaterialButton libraryButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryButton == null) {
        break missingId;
      }

      id = R.id.library_picker;
      RecyclerView libraryPicker = ViewBindings.findChildViewById(rootView, id);
      if (libraryPicker == null) {
        break missingId;
      }

      id = R.id.request_library_access;
      MaterialButton requestLibraryAccess = ViewBindings.findChildViewById(rootView, id);
      if (requestLibraryAccess == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.status_label;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed. If rootView is not a FrameLayout,
      // this line throws a ClassCastException instead of the missing-view error below.
      return new FragmentGroupMediaPickerBottomSheetBinding((FrameLayout) rootView,
          bottomSheetGrapple, buttonLayout, gifButton, giphyPicker, libraryAccessLayout,
          libraryButton, libraryPicker, requestLibraryAccess, search, searchInput, statusLabel,
          title);
    }
    // Only the first absent id in lookup order is reported. For example, if library_picker and
    // title are both missing, the message names library_picker as a full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

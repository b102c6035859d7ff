/*
 * Binds the bottom_sheet_media_picker layout, a FrameLayout root holding one
 * FragmentContainerView. inflate builds the tree and passes it to bind. bind requires that
 * container among the root's descendants and throws a NullPointerException naming its id when the
 * container is absent.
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

public final class BottomSheetMediaPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the bottom_sheet_media_picker_content id; it is never null once bind has returned.
   */
  @NonNull
  public final FragmentContainerView bottomSheetMediaPickerContent;

  private BottomSheetMediaPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView bottomSheetMediaPickerContent) {
    this.rootView = rootView;
    this.bottomSheetMediaPickerContent = bottomSheetMediaPickerContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not the parent, is returned;
    // attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.bottom_sheet_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaPickerBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.bottom_sheet_media_picker_content;
      FragmentContainerView bottomSheetMediaPickerContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMediaPickerContent == null) {
        break missingId;
      }

      return new BottomSheetMediaPickerBinding((FrameLayout) rootView,
          bottomSheetMediaPickerContent);
    }
    // Reached only through the break above; getResourceName turns id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

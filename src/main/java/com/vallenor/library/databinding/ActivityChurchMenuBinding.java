/*
 * Gives typed access to the activity_church_menu layout: three bottom sheet sub-layouts and a
 * fragment container under a CoordinatorLayout. Either inflate overload produces the root and
 * delegates to bind, which resolves the four IDs in order, binds each sheet as soon as it is found
 * and then passes all results to the private constructor. If any ID finds no view, bind throws a
 * NullPointerException naming it and no binding is returned. Unlike the two drawer bindings, it
 * holds no drawer views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityChurchMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetAuthenticationBinding bottomSheetAuthentication;

  @NonNull
  public final BottomSheetMediaPickerBinding bottomSheetMediaPicker;

  @NonNull
  public final BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests;

  /**
   * Looked up under content_frame, whereas ActivityAppsChatsBinding finds its container under the
   * content ID.
   */
  @NonNull
  public final FragmentContainerView contentFrame;

  private ActivityChurchMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull BottomSheetMediaPickerBinding bottomSheetMediaPicker,
      @NonNull BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests,
      @NonNull FragmentContainerView contentFrame) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps the inflated root as the return value; the addView below then needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_church_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // If content_frame alone is missing, all three sheets are found and bound first, and id is
    // then left at content_frame for the error message.
    missingId: {
      id = R.id.bottom_sheet_authentication;
      View bottomSheetAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAuthentication == null) {
        break missingId;
      }
      BottomSheetAuthenticationBinding binding_bottomSheetAuthentication = BottomSheetAuthenticationBinding.bind(bottomSheetAuthentication);

      id = R.id.bottom_sheet_media_picker;
      View bottomSheetMediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMediaPicker == null) {
        break missingId;
      }
      BottomSheetMediaPickerBinding binding_bottomSheetMediaPicker = BottomSheetMediaPickerBinding.bind(bottomSheetMediaPicker);

      id = R.id.bottom_sheet_peoplegroups_requests;
      View bottomSheetPeoplegroupsRequests = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPeoplegroupsRequests == null) {
        break missingId;
      }
      BottomSheetPeoplegroupsRequestsBinding binding_bottomSheetPeoplegroupsRequests = BottomSheetPeoplegroupsRequestsBinding.bind(bottomSheetPeoplegroupsRequests);

      id = R.id.content_frame;
      FragmentContainerView contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout.
      return new ActivityChurchMenuBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, binding_bottomSheetMediaPicker,
          binding_bottomSheetPeoplegroupsRequests, contentFrame);
    }
    // Resolves the failed ID to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_apps_chats layout. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up each required child by ID in a fixed
 * order, wraps the three included sub-layouts in their own bindings and hands the results to the
 * private constructor. The constructor is reached only after all four lookups find a view;
 * otherwise bind throws a NullPointerException naming the missing ID. getRoot returns the root
 * that bind received.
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

public final class ActivityAppsChatsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetMediaPickerBinding bottomSheetMediaPicker;

  @NonNull
  public final BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests;

  @NonNull
  public final FragmentContainerView content;

  /**
   * Binding for the included spinner layout rather than a bare view, unlike the ProgressBar stored
   * under the same ID in ActivityChurchLoadingBinding.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivityAppsChatsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetMediaPickerBinding bottomSheetMediaPicker,
      @NonNull BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests,
      @NonNull FragmentContainerView content, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.content = content;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppsChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppsChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the parent supply layout params while the
    // inflated root, not the parent, comes back. Attaching is then done by hand, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_apps_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppsChatsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Checks run top to bottom. If the media picker exists but the requests sheet does not, id is
    // left at bottom_sheet_peoplegroups_requests and the two later lookups never run.
    missingId: {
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

      id = R.id.content;
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The layout root must be a CoordinatorLayout; any other root type fails at this cast with
      // ClassCastException.
      return new ActivityAppsChatsBinding((CoordinatorLayout) rootView, binding_bottomSheetMediaPicker,
          binding_bottomSheetPeoplegroupsRequests, content, binding_waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

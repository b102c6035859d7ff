/*
 * Wraps the activity_people_group_details layout, whose root is a CoordinatorLayout, so callers
 * reach its three required parts without repeated lookups. Either inflate overload builds the view
 * tree and hands it to bind. bind finds each child by id, wraps the two included layouts in their
 * own binding classes and returns one instance holding them all. A missing child ends in a
 * NullPointerException that names its id, and since the constructor is private, bind is the only
 * way to make an instance.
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

public final class ActivityPeopleGroupDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Binding of the included bottom sheet; its own bind has already required that the sheet's
   * content container exists.
   */
  @NonNull
  public final BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivityPeopleGroupDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests,
      @NonNull FragmentContainerView content,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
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
  public static ActivityPeopleGroupDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeopleGroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params and the layout root, not the parent, comes back. Attaching is done by hand
    // next, so attachToParent true needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_people_group_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeopleGroupDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // A failed lookup breaks out of this block to the throw below with id still naming the absent
    // view. For example, if the bottom sheet is found but content is not, the message names
    // content and the spinner is never looked up.
    missingId: {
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

      // The cast throws ClassCastException unless rootView is a CoordinatorLayout; it runs only
      // after all three lookups succeeded.
      return new ActivityPeopleGroupDetailsBinding((CoordinatorLayout) rootView,
          binding_bottomSheetPeoplegroupsRequests, content, binding_waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

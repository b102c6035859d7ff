/*
 * Binds the bottom_sheet_peoplegroups_requests layout, a FrameLayout root holding one
 * FragmentContainerView. ActivityPeopleGroupDetailsBinding.bind calls bind here on its included
 * sheet view. A missing container therefore surfaces as this class's NullPointerException before
 * the outer binding is built.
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

public final class BottomSheetPeoplegroupsRequestsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the bottom_sheet_peoplegroups_requests_content id among the root's descendants;
   * findChildViewById does not match the root itself.
   */
  @NonNull
  public final FragmentContainerView bottomSheetPeoplegroupsRequestsContent;

  private BottomSheetPeoplegroupsRequestsBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView bottomSheetPeoplegroupsRequestsContent) {
    this.rootView = rootView;
    this.bottomSheetPeoplegroupsRequestsContent = bottomSheetPeoplegroupsRequestsContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPeoplegroupsRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPeoplegroupsRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent size the root through its layout
    // params while still returning the root; attaching is then done by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_sheet_peoplegroups_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPeoplegroupsRequestsBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      // Setting id before the lookup keeps the error message accurate when the lookup yields null.
      id = R.id.bottom_sheet_peoplegroups_requests_content;
      FragmentContainerView bottomSheetPeoplegroupsRequestsContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPeoplegroupsRequestsContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a FrameLayout; it runs only after
      // the child lookup succeeded.
      return new BottomSheetPeoplegroupsRequestsBinding((FrameLayout) rootView,
          bottomSheetPeoplegroupsRequestsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

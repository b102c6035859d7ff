/*
 * Gives typed access to the views of the activity_church_drawer layout: three included bottom
 * sheets, a fragment container, a DrawerLayout and a left drawer holding a ListView. inflate
 * builds the tree, and bind fills the seven public fields by looking up IDs in the order they are
 * declared, wrapping each bottom sheet in its own binding. A lookup that finds nothing ends bind
 * with a NullPointerException naming the absent ID, so no partly filled binding is built. getRoot
 * returns the CoordinatorLayout root, which is a separate view from the DrawerLayout field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityChurchDrawerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetAuthenticationBinding bottomSheetAuthentication;

  @NonNull
  public final BottomSheetMediaPickerBinding bottomSheetMediaPicker;

  @NonNull
  public final BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests;

  @NonNull
  public final FragmentContainerView contentFrame;

  /**
   * Always a different view from the root, since bind casts the root to CoordinatorLayout and this
   * lookup must yield a DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftDrawer;

  /**
   * A ListView here, whereas ActivityChurchDrawerMenuBinding keeps a ViewPager2 under
   * left_drawer_pager in the same drawer slot.
   */
  @NonNull
  public final ListView leftDrawerList;

  private ActivityChurchDrawerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull BottomSheetMediaPickerBinding bottomSheetMediaPicker,
      @NonNull BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests,
      @NonNull FragmentContainerView contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout leftDrawer, @NonNull ListView leftDrawerList) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerList = leftDrawerList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, so the call returns the inflated root rather
    // than parent. The addView that follows then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_church_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchDrawerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // With seven lookups, the thrown ID tells which check failed first. A layout lacking both
    // left_drawer and left_drawer_list reports only left_drawer, because the block is left at that
    // point.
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
      // findChildViewById is generic, so the cast to FragmentContainerView happens at this
      // assignment; a view of another type under content_frame throws ClassCastException instead
      // of breaking out.
      FragmentContainerView contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      FrameLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_list;
      ListView leftDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerList == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the root cast needs a
      // CoordinatorLayout.
      return new ActivityChurchDrawerBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, binding_bottomSheetMediaPicker,
          binding_bottomSheetPeoplegroupsRequests, contentFrame, drawerLayout, leftDrawer,
          leftDrawerList);
    }
    // getResourceName turns the numeric ID into its package:id/entry form. A missing container
    // therefore gives a message ending in :id/content_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

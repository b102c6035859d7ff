/*
 * Gives typed access to the views of the activity_church_drawer_menu layout. It matches
 * ActivityChurchDrawerBinding except that the left drawer holds a ViewPager2 instead of a list.
 * inflate builds the tree, and bind resolves seven required IDs one after another, binding the
 * three bottom sheets before the plain views are found. The first ID with no matching view stops
 * bind with a NullPointerException naming it; only when all seven are present does the private
 * constructor store them. getRoot hands back the CoordinatorLayout root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;

public final class ActivityChurchDrawerMenuBinding implements ViewBinding {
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

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftDrawer;

  /**
   * Found under left_drawer_pager. No left_drawer_list is looked up, so a layout that carries only
   * the list fails at this ID.
   */
  @NonNull
  public final ViewPager2 leftDrawerPager;

  private ActivityChurchDrawerMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull BottomSheetMediaPickerBinding bottomSheetMediaPicker,
      @NonNull BottomSheetPeoplegroupsRequestsBinding bottomSheetPeoplegroupsRequests,
      @NonNull FragmentContainerView contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout leftDrawer, @NonNull ViewPager2 leftDrawerPager) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerPager = leftDrawerPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the inflated root as the return value while still using
    // parent for layout params. Manual attaching below needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_church_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // If the authentication sheet is missing, id stays at bottom_sheet_authentication and none of
    // the other six lookups or nested binds run.
    missingId: {
      id = R.id.bottom_sheet_authentication;
      View bottomSheetAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAuthentication == null) {
        break missingId;
      }
      // Each nested bind runs as soon as its sheet is found, before later IDs are checked, so it
      // has already run even if a later lookup then fails.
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

      id = R.id.left_drawer_pager;
      // The generic lookup is cast to ViewPager2 at this assignment. A different widget under this
      // ID throws ClassCastException rather than taking the missing-view path.
      ViewPager2 leftDrawerPager = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerPager == null) {
        break missingId;
      }

      return new ActivityChurchDrawerMenuBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, binding_bottomSheetMediaPicker,
          binding_bottomSheetPeoplegroupsRequests, contentFrame, drawerLayout, leftDrawer,
          leftDrawerPager);
    }
    // id still holds whichever lookup broke out, e.g. left_drawer_pager when only the pager is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

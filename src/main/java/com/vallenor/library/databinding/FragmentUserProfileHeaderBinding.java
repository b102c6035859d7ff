/*
 * Binds the profile header views by inflating their layout straight into a parent the caller
 * supplies, then searching that parent. Unlike the other inflate paths here, the parent itself
 * becomes the binding root. getRoot therefore returns the container passed in, and the six lookups
 * in bind cover its whole subtree. bind stops at the first missing id and throws a
 * NullPointerException naming it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentUserProfileHeaderBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind. It is typed only as
   * View because bind requires no particular container class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FloatingActionButton profileImageControl;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView userName;

  private FragmentUserProfileHeaderBinding(@NonNull View rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView churchName, @NonNull ImageView profileImage,
      @NonNull FloatingActionButton profileImageControl, @NonNull Toolbar toolbar,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.churchName = churchName;
    this.profileImage = profileImage;
    this.profileImageControl = profileImageControl;
    this.toolbar = toolbar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects null up front, with the argument name as the message, because the layout must be
    // inflated into this parent and bound from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent and no attach flag, inflate attaches the layout's views to parent and returns
    // parent. The binding is therefore built on parent, not on a newly inflated view, and the
    // return value of inflate is ignored.
    inflater.inflate(R.layout.fragment_user_profile_header, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentUserProfileHeaderBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the order app_bar, church_name, profile_image, profile_image_control,
    // toolbar, user_name. The first one missing leaves its id in id and is the only one reported.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_control;
      FloatingActionButton profileImageControl = ViewBindings.findChildViewById(rootView, id);
      if (profileImageControl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new FragmentUserProfileHeaderBinding(rootView, appBar, churchName, profileImage,
          profileImageControl, toolbar, userName);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

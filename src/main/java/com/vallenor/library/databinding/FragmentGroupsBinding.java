/*
 * Binds the fragment_groups layout into a holder of typed view references. inflate creates the
 * tree and passes it to bind, which checks seven IDs in a fixed order and throws, naming the first
 * one missing. A returned instance therefore has every field set, and its root is the
 * RelativeLayout given by getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentGroupsBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final TextView noGroupsMessage;

  @NonNull
  public final ConstraintLayout noLogin;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  private FragmentGroupsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton loginButton, @NonNull ImageView noGroupImage,
      @NonNull TextView noGroupsMessage, @NonNull ConstraintLayout noLogin,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.noGroupImage = noGroupImage;
    this.noGroupsMessage = noGroupsMessage;
    this.noLogin = noLogin;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller places getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false, so the root is added only once, by the addView
    // below. attachToParent true with a null parent would call addView on null.
    View root = inflater.inflate(R.layout.fragment_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the failing ID; login_button is
    // checked first, so if both it and pager are missing, only login_button is named.
    missingId: {
      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.no_group_image;
      ImageView noGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupImage == null) {
        break missingId;
      }

      id = R.id.no_groups_message;
      TextView noGroupsMessage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupsMessage == null) {
        break missingId;
      }

      id = R.id.no_login;
      ConstraintLayout noLogin = ViewBindings.findChildViewById(rootView, id);
      if (noLogin == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Unlike the chat room layout, this title is looked up by the app's own R.id.title, not the
      // platform ID.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentGroupsBinding((RelativeLayout) rootView, loginButton, noGroupImage,
          noGroupsMessage, noLogin, pager, tabLayout, title);
    }
    // The resource name makes the exception message readable as an ID name instead of the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

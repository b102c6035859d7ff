/*
 * Holds direct references to the views of the fragment_group_my_details layout, so callers reach
 * them without repeated lookups. Callers get an instance from either inflate overload, which
 * builds the view tree from the layout and hands it to bind, or by calling bind on a tree that is
 * already inflated. bind resolves each required id under the root and wraps the members list
 * subtree in its own binding. It stops at the first id it cannot find and throws with that id's
 * name. All references are final and set at construction, so one instance stays tied to one view
 * tree.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot; the constructor
 * is private, so only bind creates instances.
 */
public final class FragmentGroupMyDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind passes the same object here and as
   * topView, so both fields refer to one CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final HorizontalScrollView buttonScrollView;

  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final TextView emptyEventsList;

  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton infoButton;

  @NonNull
  public final MaterialButton membersButton;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final RelativeLayout membersHeader;

  @NonNull
  public final MaterialButton membersInviteButton;

  /**
   * A nested binding rather than a view: bind wraps the view found at R.id.members_list with
   * GroupListMembersListBinding.bind, and that view's children are reached through this object.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final MaterialButton requestsButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Not looked up by id; it is the root itself, cast to CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check.
   */
  private FragmentGroupMyDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView banner, @NonNull HorizontalScrollView buttonScrollView,
      @NonNull MaterialButton chatButton, @NonNull TextView emptyEventsList,
      @NonNull RecyclerView eventsList, @NonNull AppBarLayout header,
      @NonNull MaterialButton infoButton, @NonNull MaterialButton membersButton,
      @NonNull TextView membersCount, @NonNull RelativeLayout membersHeader,
      @NonNull MaterialButton membersInviteButton, @NonNull GroupListMembersListBinding membersList,
      @NonNull TextView privateGroup, @NonNull ImageView privateGroupLock,
      @NonNull MaterialButton requestsButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull CoordinatorLayout topView, @NonNull ImageView veil) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonScrollView = buttonScrollView;
    this.chatButton = chatButton;
    this.emptyEventsList = emptyEventsList;
    this.eventsList = eventsList;
    this.header = header;
    this.infoButton = infoButton;
    this.membersButton = membersButton;
    this.membersCount = membersCount;
    this.membersHeader = membersHeader;
    this.membersInviteButton = membersInviteButton;
    this.membersList = membersList;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.requestsButton = requestsButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and attachToParent false
    // keeps the null parent from ever being touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so that its layout params apply, but always with attach false.
    // Attaching is done by addView below, so bind receives the layout's own root rather than
    // parent. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_my_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so when a break leaves the label, id names the
    // missing view. Lookups run in this fixed order, so only the first absent view is reported.
    missingId: {
      id = R.id.banner;
      // findChildViewById searches the descendants of rootView and does not match rootView itself.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.button_scroll_view;
      HorizontalScrollView buttonScrollView = ViewBindings.findChildViewById(rootView, id);
      if (buttonScrollView == null) {
        break missingId;
      }

      id = R.id.chat_button;
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.empty_events_list;
      TextView emptyEventsList = ViewBindings.findChildViewById(rootView, id);
      if (emptyEventsList == null) {
        break missingId;
      }

      id = R.id.events_list;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.info_button;
      MaterialButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.members_button;
      MaterialButton membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_header;
      RelativeLayout membersHeader = ViewBindings.findChildViewById(rootView, id);
      if (membersHeader == null) {
        break missingId;
      }

      id = R.id.members_invite_button;
      MaterialButton membersInviteButton = ViewBindings.findChildViewById(rootView, id);
      if (membersInviteButton == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersListView = ViewBindings.findChildViewById(rootView, id);
      if (membersListView == null) {
        break missingId;
      }
      // Called only after the null check, so the nested bind always receives a real view; the
      // lookups for the members list's own children happen there, outside this block's id
      // tracking.
      GroupListMembersListBinding membersList = GroupListMembersListBinding.bind(membersListView);

      id = R.id.private_group;
      TextView privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_group_lock;
      ImageView privateGroupLock = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupLock == null) {
        break missingId;
      }

      id = R.id.requests_button;
      MaterialButton requestsButton = ViewBindings.findChildViewById(rootView, id);
      if (requestsButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is used directly instead of searched for, since the child search cannot return
      // rootView; the cast throws ClassCastException if the layout root is not a
      // CoordinatorLayout.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again and passed both as
      // rootView and as topView.
      return new FragmentGroupMyDetailsBinding((CoordinatorLayout) rootView, banner,
          buttonScrollView, chatButton, emptyEventsList, eventsList, header, infoButton,
          membersButton, membersCount, membersHeader, membersInviteButton, membersList,
          privateGroup, privateGroupLock, requestsButton, swipeRefresh, toolbar, toolbarLayout,
          topView, veil);
    }
    // Turns the numeric id into its resource name for the message. For example, if banner is found
    // but button_scroll_view is not, id is R.id.button_scroll_view, and the message ends with the
    // package name followed by :id/button_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so the @NonNull result of bind holds for every caller and
    // no partial binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

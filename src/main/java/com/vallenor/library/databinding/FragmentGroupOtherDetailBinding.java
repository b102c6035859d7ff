/*
 * Wraps the inflated fragment_group_other_detail layout in an object that holds a typed, non-null
 * reference to each required view, so callers reach views through fields instead of repeated ID
 * lookups. Both inflate overloads build the view tree and hand it to bind, which is the one place
 * the references are resolved; bind can also be called directly on a tree inflated elsewhere. bind
 * checks the required IDs in a fixed order and throws on the first one absent, so a returned
 * instance has every field set. The members list is an included layout, held as its own nested
 * binding rather than as a plain view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupOtherDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree; kept private and returned by getRoot with the concrete
   * CoordinatorLayout type rather than plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View avatarsSepartor;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final TextView membersCount;

  /**
   * Nested binding for an included layout; the views inside it are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final TextView membersMore;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Same object as rootView, taken by a cast in bind rather than by a lookup, so it has no ID
   * check of its own.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Private so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private FragmentGroupOtherDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View avatarsSepartor, @NonNull ImageView banner,
      @NonNull NestedScrollView contentScroll, @NonNull TextView description,
      @NonNull CardView descriptionCard, @NonNull RecyclerView groupLeaders,
      @NonNull AppBarLayout header, @NonNull MaterialButton joinButton,
      @NonNull CardView leadersCard, @NonNull CardView meetingCard,
      @NonNull TextView meetingInfo, @NonNull TextView membersCount,
      @NonNull GroupListMembersListBinding membersList, @NonNull TextView membersMore,
      @NonNull TextView privateGroup, @NonNull ImageView privateGroupLock,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull CoordinatorLayout topView,
      @NonNull ImageView veil) {
    this.rootView = rootView;
    this.avatarsSepartor = avatarsSepartor;
    this.banner = banner;
    this.contentScroll = contentScroll;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.groupLeaders = groupLeaders;
    this.header = header;
    this.joinButton = joinButton;
    this.leadersCard = leadersCard;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.membersCount = membersCount;
    this.membersList = membersList;
    this.membersMore = membersMore;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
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
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached; the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that fit it; attaching
    // is always off here and done by hand below, so the root is added to parent at most once. With
    // attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_group_other_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupOtherDetailBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID that failed and the
    // message below can name it.
    int id;
    // Labelled block: any failed lookup breaks out to the throw after it, and reaching the return
    // inside means every required view was found. Lookups run in declaration order, so when
    // several IDs are missing only the first is reported, for example avatars_separtor ahead of
    // banner.
    missingId: {
      id = R.id.avatars_separtor;
      // A null result means the tree under rootView lacks this ID, which is treated as fatal
      // rather than leaving the field null.
      View avatarsSepartor = ViewBindings.findChildViewById(rootView, id);
      if (avatarsSepartor == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_card;
      CardView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      CardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
        break missingId;
      }

      id = R.id.meeting_card;
      CardView meetingCard = ViewBindings.findChildViewById(rootView, id);
      if (meetingCard == null) {
        break missingId;
      }

      id = R.id.meeting_info;
      TextView meetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfo == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // The included view found above is passed straight to the nested binding's bind, which runs
      // before members_more is checked.
      GroupListMembersListBinding binding_membersList = GroupListMembersListBinding.bind(membersList);

      id = R.id.members_more;
      TextView membersMore = ViewBindings.findChildViewById(rootView, id);
      if (membersMore == null) {
        break missingId;
      }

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

      // No lookup: the root itself is reused as topView, so this step cannot take the missing-ID
      // path; a root that is not a CoordinatorLayout fails here with a ClassCastException instead.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      // The same cast root is passed as both rootView and topView, so the two fields refer to one
      // object.
      return new FragmentGroupOtherDetailBinding((CoordinatorLayout) rootView, avatarsSepartor,
          banner, contentScroll, description, descriptionCard, groupLeaders, header, joinButton,
          leadersCard, meetingCard, meetingInfo, membersCount, binding_membersList, membersMore,
          privateGroup, privateGroupLock, swipeRefresh, toolbar, toolbarLayout, topView, veil);
    }
    // Turns the numeric ID into its resource name so the exception message names the view rather
    // than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

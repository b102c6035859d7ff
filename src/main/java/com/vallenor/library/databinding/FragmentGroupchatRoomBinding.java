/*
 * Binds the fragment_groupchat_room layout into a holder of typed view references, with two
 * included layouts held as nested bindings: the chat message list and the members list. Both
 * inflate overloads funnel into bind, which checks the eight required IDs in a fixed order and
 * throws on the first one missing, so a returned instance has every field set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentGroupchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included chat layout; views inside it are reached through this object.
   */
  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final RecyclerView membersGrid;

  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final RelativeLayout membersPanel;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentGroupchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList, @NonNull Button drawerButton,
      @NonNull ImageView groupBanner, @NonNull RecyclerView membersGrid,
      @NonNull GroupListMembersListBinding membersList, @NonNull RelativeLayout membersPanel,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.drawerButton = drawerButton;
    this.groupBanner = groupBanner;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; attaching is done below by hand, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_groupchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw below with id still holding the failing ID; reaching the
    // return means all eight views were found.
    missingId: {
      id = R.id.chat_messages_list;
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // The nested bind runs as soon as the included view is found, ahead of the drawer_button
      // lookup.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.drawer_button;
      Button drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.members_grid;
      RecyclerView membersGrid = ViewBindings.findChildViewById(rootView, id);
      if (membersGrid == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      GroupListMembersListBinding binding_membersList = GroupListMembersListBinding.bind(membersList);

      id = R.id.members_panel;
      RelativeLayout membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }

      // Uses the platform title ID from android.R rather than the app's R, so the layout must give
      // this TextView that framework ID; if it is missing, the message names the framework
      // resource.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here; a root of any other type fails with
      // ClassCastException even after every lookup has succeeded.
      return new FragmentGroupchatRoomBinding((RelativeLayout) rootView, binding_chatMessagesList,
          drawerButton, groupBanner, membersGrid, binding_membersList, membersPanel, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

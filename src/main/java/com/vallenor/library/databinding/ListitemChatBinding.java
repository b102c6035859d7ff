/*
 * Binds the chat list item: a CardView root with a name, banner, last message, visit time, unread
 * indicator and an included member list. bind performs six lookups. The included members_list view
 * is not stored directly but wrapped by GroupListMembersListBinding.bind, which goes through the
 * data binding runtime. A missing id stops bind at the first failure with a NullPointerException
 * naming that id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;

public final class ListitemChatBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the root itself, not a child that was looked up.
   */
  @NonNull
  public final CardView chatCard;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final ImageView groupBanner;

  /**
   * Declared as MentionMessageTextView, so a view of another type under this id fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final MentionMessageTextView lastMessage;

  @NonNull
  public final TextView lastVisitTime;

  /**
   * Nested binding for the included member list, which gives access to its avatar slots.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final ImageView unreadMessages;

  private ListitemChatBinding(@NonNull CardView rootView, @NonNull CardView chatCard,
      @NonNull TextView chatName, @NonNull ImageView groupBanner,
      @NonNull MentionMessageTextView lastMessage, @NonNull TextView lastVisitTime,
      @NonNull GroupListMembersListBinding membersList, @NonNull ImageView unreadMessages) {
    this.rootView = rootView;
    this.chatCard = chatCard;
    this.chatName = chatName;
    this.groupBanner = groupBanner;
    this.lastMessage = lastMessage;
    this.lastVisitTime = lastVisitTime;
    this.membersList = membersList;
    this.unreadMessages = unreadMessages;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CardView throws ClassCastException here
      // instead of the missing-view error.
      CardView chatCard = (CardView) rootView;

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      MentionMessageTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.last_visit_time;
      TextView lastVisitTime = ViewBindings.findChildViewById(rootView, id);
      if (lastVisitTime == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Looked up as a plain View because it is handed to the nested binding rather than stored.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // Binds the included view with the default data binding component. This runs before the
      // unreadMessages lookup.
      GroupListMembersListBinding binding_membersList = GroupListMembersListBinding.bind(membersList);

      id = R.id.unreadMessages;
      ImageView unreadMessages = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessages == null) {
        break missingId;
      }

      return new ListitemChatBinding((CardView) rootView, chatCard, chatName, groupBanner,
          lastMessage, lastVisitTime, binding_membersList, unreadMessages);
    }
    // The message names the resource, for example com.vallenor.library:id/unreadMessages when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

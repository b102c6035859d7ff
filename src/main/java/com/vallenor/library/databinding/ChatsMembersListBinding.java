/*
 * Declares the typed view fields for the include_chat_member_list data-binding layout: seven
 * member item bindings, a member count text and two RelativeLayout containers. The class is
 * abstract, and its static inflate and bind methods delegate to ViewDataBinding with that layout
 * id. ViewDataBinding creates the concrete binding and returns it cast to this type, and a
 * concrete subclass fills the fields through the protected constructor. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChatsMembersListBinding extends ViewDataBinding {
  /**
   * avatar1 through avatar7 each bind one included member item layout; the fields are final, so
   * this class fixes the number of slots at seven.
   */
  @NonNull
  public final ChatsMemberItemBinding avatar1;

  @NonNull
  public final ChatsMemberItemBinding avatar2;

  @NonNull
  public final ChatsMemberItemBinding avatar3;

  @NonNull
  public final ChatsMemberItemBinding avatar4;

  @NonNull
  public final ChatsMemberItemBinding avatar5;

  @NonNull
  public final ChatsMemberItemBinding avatar6;

  @NonNull
  public final ChatsMemberItemBinding avatar7;

  @NonNull
  public final TextView chatMemberCount;

  @NonNull
  public final RelativeLayout members;

  @NonNull
  public final RelativeLayout membersContainer;

  /**
   * Parameters arrive in the same order the fields are declared and each is assigned once;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ChatsMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChatsMemberItemBinding avatar1, ChatsMemberItemBinding avatar2,
      ChatsMemberItemBinding avatar3, ChatsMemberItemBinding avatar4,
      ChatsMemberItemBinding avatar5, ChatsMemberItemBinding avatar6,
      ChatsMemberItemBinding avatar7, TextView chatMemberCount, RelativeLayout members,
      RelativeLayout membersContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatar7 = avatar7;
    this.chatMemberCount = chatMemberCount;
    this.members = members;
    this.membersContainer = membersContainer;
  }

  @NonNull
  public static ChatsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated four-argument overload with the default component, which passes
    // attachToRoot through to inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ChatsMembersListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects both the resource to inflate and the binding ViewDataBinding creates
    // for it.
    return ViewDataBinding.<ChatsMembersListBinding>inflateInternal(inflater, R.layout.include_chat_member_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatsMembersListBinding>inflateInternal(inflater, R.layout.include_chat_member_list, null, false, component);
  }

  @Deprecated
  public static ChatsMembersListBinding bind(@NonNull View view, @Nullable Object component) {
    // Treats view as the root of an already inflated include_chat_member_list tree; the layout id
    // selects which binding ViewDataBinding creates.
    return (ChatsMembersListBinding)ViewDataBinding.bind(component, view, R.layout.include_chat_member_list);
  }
}

/*
 * Declares the typed fields of the group member list layout on the data binding runtime, not plain
 * view binding. Every inflate and bind entry point ends in ViewDataBinding, which inflates or
 * binds include_group_list_member_list and returns the binding object for that layout. This class
 * only names the fields and routes the overloads. The overloads without a component argument
 * supply DataBindingUtil's default component and forward to the deprecated ones that take it
 * explicitly.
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

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupListMembersListBinding extends ViewDataBinding {
  /**
   * Each of the six avatar slots is itself a nested binding over a chats member item, so callers
   * reach that item's views through it.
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

  /**
   * Unlike the six avatar slots, these two are plain widgets, not nested bindings.
   */
  @NonNull
  public final TextView avatarEllipsisCount;

  @NonNull
  public final CircleImageView avatarEllipsisShadow;

  @NonNull
  public final RelativeLayout members;

  @NonNull
  public final RelativeLayout membersContainer;

  /**
   * Protected, so instances come from a subclass. The root and the local field count go straight
   * to the ViewDataBinding constructor.
   */
  protected GroupListMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChatsMemberItemBinding avatar1, ChatsMemberItemBinding avatar2,
      ChatsMemberItemBinding avatar3, ChatsMemberItemBinding avatar4,
      ChatsMemberItemBinding avatar5, ChatsMemberItemBinding avatar6, TextView avatarEllipsisCount,
      CircleImageView avatarEllipsisShadow, RelativeLayout members,
      RelativeLayout membersContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatarEllipsisCount = avatarEllipsisCount;
    this.avatarEllipsisShadow = avatarEllipsisShadow;
    this.members = members;
    this.membersContainer = membersContainer;
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default component here, so the overload that takes a component does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupListMembersListBinding>inflateInternal(inflater, R.layout.include_group_list_member_list, root, attachToRoot, component);
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<GroupListMembersListBinding>inflateInternal(inflater, R.layout.include_group_list_member_list, null, false, component);
  }

  public static GroupListMembersListBinding bind(@NonNull View view) {
    // Supplies the default component, then binds through the deprecated overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupListMembersListBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks ViewDataBinding to bind view as this layout id and casts the result to this type.
    return (GroupListMembersListBinding)bind(component, view, R.layout.include_group_list_member_list);
  }
}

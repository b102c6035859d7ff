/*
 * Declares the binding for the invite row of the group members list. It exposes the row's single
 * invite button as a final field, which a subclass fills from the inflated view tree. Callers get
 * a binding through the static methods. The inflate overloads without a component pass
 * DataBindingUtil's default component on to the deprecated overloads, which have ViewDataBinding
 * inflate listitem_group_member_invite. bind instead wraps a view already inflated from that
 * layout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

/**
 * Data-binding class for listitem_group_member_invite. The invite row at the top of the members list.
 */
public abstract class MyGroupDetailsMembersInviteItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton inviteButton;

  /**
   * Protected, so only subclasses call it; they pass the button found in the view tree, and
   * _localFieldCount is how many observable fields the binding will track.
   */
  protected MyGroupDetailsMembersInviteItemBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton inviteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inviteButton = inviteButton;
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the row's layout parameters and, when attachToRoot is true, also becomes its
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyGroupDetailsMembersInviteItemBinding>inflateInternal(inflater, R.layout.listitem_group_member_invite, root, attachToRoot, component);
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false leaves the row detached, and LayoutInflater then
    // ignores the layout attributes on the row's root.
    return ViewDataBinding.<MyGroupDetailsMembersInviteItemBinding>inflateInternal(inflater, R.layout.listitem_group_member_invite, null, false, component);
  }

  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from listitem_group_member_invite.
    return (MyGroupDetailsMembersInviteItemBinding)bind(component, view, R.layout.listitem_group_member_invite);
  }
}

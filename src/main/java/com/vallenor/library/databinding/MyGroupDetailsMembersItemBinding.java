/*
 * Declares the binding for one row of the group members list. It holds four final view references:
 * the avatar image, the online indicator, the name text and the leader label. A subclass fills
 * these once from the inflated view tree. The static inflate overloads without a component forward
 * DataBindingUtil's default component to the deprecated overloads, which inflate
 * listitem_group_members through ViewDataBinding. bind wraps a row view that is already inflated.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.vallenor.library.R;

/**
 * Data-binding class for listitem_group_members. One group member: avatar with online dot, name and the leader label.
 */
public abstract class MyGroupDetailsMembersItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  /**
   * Typed as a plain View, so callers can change its visibility or background but get no
   * widget-specific methods.
   */
  @NonNull
  public final View online;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView leader;

  /**
   * Only subclasses call this; the four views must arrive in the order avatar, online, name,
   * leader to land in the matching fields.
   */
  protected MyGroupDetailsMembersItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatar, View online, TextView name, TextView leader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.online = online;
    this.name = name;
    this.leader = leader;
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the row is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyGroupDetailsMembersItemBinding>inflateInternal(inflater, R.layout.listitem_group_members, root, attachToRoot, component);
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the row is inflated detached, and LayoutInflater ignores the layout
    // attributes on its root.
    return ViewDataBinding.<MyGroupDetailsMembersItemBinding>inflateInternal(inflater, R.layout.listitem_group_members, null, false, component);
  }

  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from listitem_group_members.
    return (MyGroupDetailsMembersItemBinding)bind(component, view, R.layout.listitem_group_members);
  }
}

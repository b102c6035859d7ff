/*
 * Declares the typed views of the listitem_chat_member_exapanded layout for data binding: an
 * avatar image, a leader text, a name text and an online view. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in
 * ViewDataBinding.bind. The overloads without a component use DataBindingUtil's default component.
 * ChatsMemberItemExpandedBindingImpl supplies the views through the protected constructor.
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
 * Data binding base for a member cell of the expanded chat members grid: avatar with its online
 * dot, name and leader mark.
 */
public abstract class ChatsMemberItemExpandedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView isLeader;

  @NonNull
  public final TextView name;

  @NonNull
  public final View online;

  /**
   * The views arrive in the order avatar, isLeader, name, online.
   * ChatsMemberItemExpandedBindingImpl reads them in that order from its mapped array slots 1 to
   * 4.
   */
  protected ChatsMemberItemExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, TextView isLeader, TextView name, View online) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.isLeader = isLeader;
    this.name = name;
    this.online = online;
  }

  @NonNull
  public static ChatsMemberItemExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is given, LayoutInflater uses it for the inflated view's layout parameters even if
    // attachToRoot is false.
    return ViewDataBinding.<ChatsMemberItemExpandedBinding>inflateInternal(inflater, R.layout.listitem_chat_member_exapanded, root, attachToRoot, component);
  }

  @NonNull
  public static ChatsMemberItemExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ChatsMemberItemExpandedBinding>inflateInternal(inflater, R.layout.listitem_chat_member_exapanded, null, false, component);
  }

  public static ChatsMemberItemExpandedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsMemberItemExpandedBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding for a view that was already inflated; the view must come from
    // listitem_chat_member_exapanded.
    return (ChatsMemberItemExpandedBinding)bind(component, view, R.layout.listitem_chat_member_exapanded);
  }
}

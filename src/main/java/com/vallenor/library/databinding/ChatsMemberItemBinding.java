/*
 * Declares the typed views of the listitem_chat_member layout for data binding: a member view, its
 * avatar image and an online view. Every inflate overload reaches ViewDataBinding.inflateInternal
 * with that layout id, and each bind overload ends in ViewDataBinding.bind. The overloads without
 * a component pass DataBindingUtil's default component. ChatsMemberItemBindingImpl supplies the
 * three views through the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.vallenor.library.R;

/**
 * Data-binding class for listitem_chat_member. One member avatar: the picture and its online dot inside the member panel.
 */
public abstract class ChatsMemberItemBinding extends ViewDataBinding {
  @NonNull
  public final View member;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final View online;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed local fields;
   * ChatsMemberItemBindingImpl passes 0.
   */
  protected ChatsMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View member, ImageView avatar, View online) {
    super(_bindingComponent, _root, _localFieldCount);
    this.member = member;
    this.avatar = avatar;
    this.online = online;
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is given, LayoutInflater uses it for the inflated view's layout parameters even if
    // attachToRoot is false.
    return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.listitem_chat_member, root, attachToRoot, component);
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.listitem_chat_member, null, false, component);
  }

  public static ChatsMemberItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsMemberItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from listitem_chat_member and casts the result to
    // this type.
    return (ChatsMemberItemBinding)bind(component, view, R.layout.listitem_chat_member);
  }
}

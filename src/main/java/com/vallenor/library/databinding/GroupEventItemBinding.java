/*
 * Exposes the avatar ImageView and the event and date TextViews of listitem_group_admins_event as
 * public final fields, set once by the protected constructor. Every inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that same layout id. The
 * overloads without a component fill it in from DataBindingUtil.getDefaultComponent().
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
 * Data-binding class for listitem_group_admins_event. One line of a group's activity list: actor avatar, event text and date.
 */
public abstract class GroupEventItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView event;

  @NonNull
  public final TextView date;

  /**
   * _localFieldCount is forwarded to ViewDataBinding as the number of observable fields the
   * subclass tracks.
   */
  protected GroupEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatar, TextView event, TextView date) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.event = event;
    this.date = date;
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is whatever was set app-wide, and is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupEventItemBinding>inflateInternal(inflater, R.layout.listitem_group_admins_event, root, attachToRoot, component);
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated root comes back detached.
    return ViewDataBinding.<GroupEventItemBinding>inflateInternal(inflater, R.layout.listitem_group_admins_event, null, false, component);
  }

  public static GroupEventItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupEventItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of listitem_group_admins_event for this cast to hold.
    return (GroupEventItemBinding)bind(component, view, R.layout.listitem_group_admins_event);
  }
}

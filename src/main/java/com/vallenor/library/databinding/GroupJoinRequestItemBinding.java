/*
 * Gives typed access to the six views of listitem_group_join_request: an avatar ImageView, name
 * and groupName TextViews, accept and decline MaterialButtons and a ProgressBar. The protected
 * constructor stores them once, and the fields never change afterwards. The static inflate and
 * bind overloads all resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind with that
 * layout id, and those without a component use DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

/**
 * Data-binding class for listitem_group_join_request. One pending join request: who asks, for which group, approve and deny buttons.
 */
public abstract class GroupJoinRequestItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final ProgressBar progress;

  /**
   * Arguments arrive in the order in which the subclass casts slots 1 to 6, so reordering these
   * parameters requires reordering those casts.
   */
  protected GroupJoinRequestItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatar, TextView name, TextView groupName, MaterialButton acceptButton, MaterialButton declineButton, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.name = name;
    this.groupName = groupName;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.progress = progress;
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the component overload with the default component, which is null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when it is true and root is not null, the layout is
    // added to root.
    return ViewDataBinding.<GroupJoinRequestItemBinding>inflateInternal(inflater, R.layout.listitem_group_join_request, root, attachToRoot, component);
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned root is not attached anywhere.
    return ViewDataBinding.<GroupJoinRequestItemBinding>inflateInternal(inflater, R.layout.listitem_group_join_request, null, false, component);
  }

  public static GroupJoinRequestItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupJoinRequestItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of listitem_group_join_request.
    return (GroupJoinRequestItemBinding)bind(component, view, R.layout.listitem_group_join_request);
  }
}

/*
 * Exposes the four views of fragment_group_pending_requests_bottom_sheet: a title TextView, the
 * requestsList RecyclerView, a noRequests TextView and a waitSpinner ProgressBar. All four are
 * public final fields set once by the protected constructor, which the Impl subclass calls with
 * the views it finds. The static inflate overloads create that layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view already inflated from it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.vallenor.library.R;

/**
 * Data-binding class for fragment_group_pending_requests_bottom_sheet. The pending join requests sheet: title, list and the empty message.
 */
public abstract class GroupsPendingJoinRequestsBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView requestsList;

  @NonNull
  public final TextView noRequests;

  @NonNull
  public final ProgressBar waitSpinner;

  /**
   * Parameter order matches the subclass's casts of slots 1 to 4.
   */
  protected GroupsPendingJoinRequestsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, RecyclerView requestsList, TextView noRequests, ProgressBar waitSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.requestsList = requestsList;
    this.noRequests = noRequests;
    this.waitSpinner = waitSpinner;
  }

  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil.getDefaultComponent(), which is null if none was set, and forwards
    // to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated layout is added to root.
    return ViewDataBinding.<GroupsPendingJoinRequestsBinding>inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root is returned unattached.
    return ViewDataBinding.<GroupsPendingJoinRequestsBinding>inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, null, false, component);
  }

  public static GroupsPendingJoinRequestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupsPendingJoinRequestsBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of this layout for the cast to hold.
    return (GroupsPendingJoinRequestsBinding)bind(component, view, R.layout.fragment_group_pending_requests_bottom_sheet);
  }
}

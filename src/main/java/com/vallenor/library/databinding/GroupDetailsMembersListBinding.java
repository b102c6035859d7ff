/*
 * Declares the data binding for the group members page, which exposes a MaterialToolbar and the
 * members RecyclerView. A subclass finds the two views and passes them to the protected
 * constructor. The factories fill in DataBindingUtil's default component when none is given. They
 * then reach inflateInternal or the base bind with merge_group_detail_member_list, and the result
 * is typed as this binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.vallenor.library.R;

/**
 * Data-binding class for merge_group_detail_member_list. The group members page: toolbar and the members list.
 */
public abstract class GroupDetailsMembersListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RecyclerView membersRecycler;

  /**
   * The toolbar and list are stored as found. The local field count goes to the base class, which
   * sizes its observer tracking by it.
   */
  protected GroupDetailsMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialToolbar toolbar, RecyclerView membersRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.membersRecycler = membersRecycler;
  }

  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Adds the default component and keeps the caller's parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type without a cast at
    // the call site.
    return ViewDataBinding.<GroupDetailsMembersListBinding>inflateInternal(inflater, R.layout.merge_group_detail_member_list, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<GroupDetailsMembersListBinding>inflateInternal(inflater, R.layout.merge_group_detail_member_list, null, false, component);
  }

  public static GroupDetailsMembersListBinding bind(@NonNull View view) {
    // Binds an existing view using the same default component as inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsMembersListBinding bind(@NonNull View view, @Nullable Object component) {
    // The unqualified call resolves to the inherited static ViewDataBinding.bind(component, view,
    // layoutId). The cast requires the binding made for this layout to extend this class.
    return (GroupDetailsMembersListBinding)bind(component, view, R.layout.merge_group_detail_member_list);
  }
}

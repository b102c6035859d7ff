/*
 * Declares the seven views of one list-view row, such as icon, title, two subtitles, arrow and
 * divider, and the factories that produce its binding. The inflate overloads hand the row layout
 * to ViewDataBinding.inflateInternal, attached to a parent or detached. The bind overloads wrap a
 * view already inflated from that layout. Overloads without a component use DataBindingUtil's
 * default component and forward to the deprecated overloads.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for one row of a list-view page layout.
 */
public abstract class PageLayoutListViewBinding extends ViewDataBinding {
    /**
     * Wraps icon, so the icon area can be sized or hidden separately from the image.
     */
    @NonNull
    public final FrameLayout iconContainer;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView itemTitle;

    /**
     * First of two subtitle lines below itemTitle; itemSubTitle2 is the second.
     */
    @NonNull
    public final TextView itemSubTitle1;

    @NonNull
    public final TextView itemSubTitle2;

    @NonNull
    public final ImageView arrow;

    /**
     * Typed as a plain View because the only thing needed from it is a visible separator.
     */
    @NonNull
    public final View divider;

    /**
     * Keeps the views the subclass found. The argument order must match the slot casts in
     * PageLayoutListViewBindingImpl.
     */
    protected PageLayoutListViewBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, FrameLayout _iconContainer, ImageView _icon, TextView _itemTitle, TextView _itemSubTitle1, TextView _itemSubTitle2, ImageView _arrow, View _divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconContainer = _iconContainer;
        this.icon = _icon;
        this.itemTitle = _itemTitle;
        this.itemSubTitle1 = _itemSubTitle1;
        this.itemSubTitle2 = _itemSubTitle2;
        this.arrow = _arrow;
        this.divider = _divider;
    }

    @NonNull
    public static PageLayoutListViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Forwards the default component from DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutListViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // When attachToRoot is true, the row is added to root. When it is false, root only
        // provides layout parameters, as an adapter needs when creating a row.
        return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutListViewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutListViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // No parent is given, so the row comes back detached and without parent layout parameters.
        return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, null, false, component);
    }

    public static PageLayoutListViewBinding bind(@NonNull final View view) {
        // Expects the root of the list-view row layout, because the binding is chosen by that
        // layout's id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutListViewBinding bind(@NonNull final View view, @Nullable final Object component) {
        // Casts the base ViewDataBinding returned by the inherited bind to this row type.
        return (PageLayoutListViewBinding) bind(component, view, R.layout.griditem_listview_page_layout);
    }
}

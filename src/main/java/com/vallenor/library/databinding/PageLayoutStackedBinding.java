/*
 * Declares the image and title of one tile in a stacked page layout, and the factories that
 * produce its binding. The inflate overloads go through ViewDataBinding.inflateInternal with the
 * stacked tile layout, and bind wraps a view already inflated from it. Overloads without a
 * component take DataBindingUtil's default component and forward to the deprecated overloads.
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
 * Data binding for one tile of a stacked page layout.
 */
public abstract class PageLayoutStackedBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final TextView itemTitle;

    /**
     * Stores the views the subclass located, in the same order as its slot casts.
     */
    protected PageLayoutStackedBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, ImageView _itemImage, TextView _itemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = _itemImage;
        this.itemTitle = _itemTitle;
    }

    @NonNull
    public static PageLayoutStackedBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutStackedBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // When attachToRoot is true, the tile joins root. Otherwise root only supplies layout
        // parameters.
        return ViewDataBinding.<PageLayoutStackedBinding>inflateInternal(inflater, R.layout.griditem_stacked_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutStackedBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutStackedBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // Passes no parent, so the caller must attach the returned tile.
        return ViewDataBinding.<PageLayoutStackedBinding>inflateInternal(inflater, R.layout.griditem_stacked_page_layout, null, false, component);
    }

    public static PageLayoutStackedBinding bind(@NonNull final View view) {
        // Expects the root of the stacked tile layout, because its layout id picks the binding.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutStackedBinding bind(@NonNull final View view, @Nullable final Object component) {
        // Narrows the inherited bind result to the stacked tile type.
        return (PageLayoutStackedBinding) bind(component, view, R.layout.griditem_stacked_page_layout);
    }
}

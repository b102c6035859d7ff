/*
 * Declares the image and two text views of one entry in a vertical featured-content block, and the
 * factories that produce its binding. Both inflate paths end in ViewDataBinding.inflateInternal
 * with the item layout resource, while bind wraps a view already inflated from that layout. The
 * short overloads supply DataBindingUtil's default component and forward to the deprecated
 * overloads that take a component explicitly.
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
 * Data binding for one entry of a featured-content vertical block.
 */
public abstract class PageLayoutFeaturedContentVerticalItemBinding extends ViewDataBinding {
    /**
     * Picture for the entry; this binding never loads an image into it.
     */
    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final TextView itemTitle;

    /**
     * Second text line shown under itemTitle.
     */
    @NonNull
    public final TextView itemDescription;

    /**
     * Stores the views found by the subclass and forwards the observable-field count to
     * ViewDataBinding.
     */
    protected PageLayoutFeaturedContentVerticalItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, ImageView _itemImage, TextView _itemTitle, TextView _itemDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = _itemImage;
        this.itemTitle = _itemTitle;
        this.itemDescription = _itemDescription;
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // The default component comes from DataBindingUtil and is null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // attachToRoot decides whether the new tree joins root. When it is false, root is used
        // only for layout parameters.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // Inflates with no parent, so the caller must attach the returned root before it is shown.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull final View view) {
        // The view should be the root of the vertical item layout, since the binding is looked up
        // by that layout id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull final View view, @Nullable final Object component) {
        // Narrows the inherited bind result from ViewDataBinding to this type.
        return (PageLayoutFeaturedContentVerticalItemBinding) bind(component, view, R.layout.griditem_featuredcontent_vertical_item_layout);
    }
}

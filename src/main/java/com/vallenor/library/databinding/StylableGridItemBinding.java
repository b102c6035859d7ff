/*
 * Declares the binding for the listitem_generic_grid tile: an image, a title and one description
 * view, set once by the subclass constructor. Each inflate overload ends in one of two deprecated
 * forms that call ViewDataBinding.inflateInternal with that layout; the non-deprecated ones only
 * add the default component. bind works the same way through ViewDataBinding.bind.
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
 * Data binding for one tile of a list shown as a grid.
 */
public abstract class StylableGridItemBinding extends ViewDataBinding {
    /**
     * Final and set only in the constructor; the implementation passes the view at slot 1 of its
     * bindings array.
     */
    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final TextView itemTitle;

    @NonNull
    public final TextView itemDescription1;

    /**
     * _localFieldCount goes to ViewDataBinding; the implementation passes 0, as it observes no
     * fields.
     */
    protected StylableGridItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, ImageView _itemImage, TextView _itemTitle, TextView _itemDescription1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = _itemImage;
        this.itemTitle = _itemTitle;
        this.itemDescription1 = _itemDescription1;
    }

    @NonNull
    public static StylableGridItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Same as the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StylableGridItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // The compiler casts the generic result to StylableGridItemBinding, so a binding of
        // another type for this layout throws ClassCastException here.
        return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, root, attachToRoot, component);
    }

    @NonNull
    public static StylableGridItemBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent is given, so the view comes back unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StylableGridItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // Parent is null and attachToRoot is false whatever component is passed.
        return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, null, false, component);
    }

    public static StylableGridItemBinding bind(@NonNull final View view) {
        // Uses the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StylableGridItemBinding bind(@NonNull final View view, @Nullable final Object component) {
        // Calls ViewDataBinding's static bind with the layout id; the cast fails if the binding
        // made for the view is of another type.
        return (StylableGridItemBinding) bind(component, view, R.layout.listitem_generic_grid);
    }
}

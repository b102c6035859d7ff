/*
 * Holds the title TextView and the horizontalViewPager RecyclerView of
 * griditem_horizontal_cards_list, both set once through the protected constructor. Callers get an
 * instance from the static inflate overloads, which inflate that layout, or from bind, which wraps
 * a view already inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that do the work.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for a titled horizontal strip of cards.
 */
public abstract class HorizontalCardListBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    /**
     * Typed as a RecyclerView; the name comes from the layout's view id.
     */
    @NonNull
    public final RecyclerView horizontalViewPager;

    /**
     * Parameter order must match the subclass's casts of slots 1 and 2.
     */
    protected HorizontalCardListBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, TextView _title, RecyclerView _horizontalViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = _title;
        this.horizontalViewPager = _horizontalViewPager;
    }

    @NonNull
    public static HorizontalCardListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // Adds the layout to root when attachToRoot is true and root is not null.
        return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, root, attachToRoot, component);
    }

    @NonNull
    public static HorizontalCardListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // There is no parent, so the inflated root is returned unattached.
        return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, null, false, component);
    }

    public static HorizontalCardListBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HorizontalCardListBinding bind(@NonNull final View view, @Nullable final Object component) {
        // view must be the root of griditem_horizontal_cards_list for this cast to hold.
        return (HorizontalCardListBinding) bind(component, view, R.layout.griditem_horizontal_cards_list);
    }
}

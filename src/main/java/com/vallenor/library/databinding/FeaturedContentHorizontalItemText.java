/*
 * Abstract data binding for a text-only card layout
 * (griditem_featuredcontent_horizontal_text_layout), exposing the card and its title. Each factory
 * method funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id.
 * The methods that take no component argument pass DataBindingUtil.getDefaultComponent().
 * Subclasses hand in the card and title they looked up through the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for a text-only card of a horizontal strip.
 */
public abstract class FeaturedContentHorizontalItemText extends ViewDataBinding {
    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView title;

    /**
     * Stores the card and title given by the subclass; the local field count tells the base class
     * how many observable fields it will watch.
     */
    protected FeaturedContentHorizontalItemText(final Object _bindingComponent, final View _root, final int _localFieldCount, CardView _cardView, TextView _title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = _cardView;
        this.title = _title;
    }

    @NonNull
    public static FeaturedContentHorizontalItemText inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Fills in the default component; a parent supplies layout params, and attachToRoot
        // decides whether the card is added to that parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeaturedContentHorizontalItemText inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // The explicit type argument lets inflateInternal return this type without a cast.
        return ViewDataBinding.<FeaturedContentHorizontalItemText>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, root, attachToRoot, component);
    }

    @NonNull
    public static FeaturedContentHorizontalItemText inflate(@NonNull final LayoutInflater inflater) {
        // Same as inflating with a null parent and attach set to false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeaturedContentHorizontalItemText inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        return ViewDataBinding.<FeaturedContentHorizontalItemText>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, null, false, component);
    }

    public static FeaturedContentHorizontalItemText bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeaturedContentHorizontalItemText bind(@NonNull final View view, @Nullable final Object component) {
        // The library's bind resolves a binding for this layout id, and the result is cast to this
        // type.
        return (FeaturedContentHorizontalItemText) bind(component, view, R.layout.griditem_featuredcontent_horizontal_text_layout);
    }
}

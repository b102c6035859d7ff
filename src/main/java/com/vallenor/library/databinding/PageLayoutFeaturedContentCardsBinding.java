/*
 * Declares the binding for a featured-content cards row. It exposes a title bar, its title text
 * and the container that holds the cards as final fields, which a subclass sets once from the
 * inflated tree. The static inflate methods inflate griditem_featuredcontent_cards_page_layout.
 * The overloads without a component pass DataBindingUtil's default component on to the deprecated
 * ones, which call ViewDataBinding.inflateInternal. The bind methods wrap a view that has already
 * been inflated, casting the result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for a featured-content cards row: a title bar over a horizontally scrolling row of cards.
 */
public abstract class PageLayoutFeaturedContentCardsBinding extends ViewDataBinding {
    /**
     * Bar that holds the title above the cards.
     */
    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final TextView title;

    /**
     * LinearLayout that receives the card views of the row.
     */
    @NonNull
    public final LinearLayout cardsContainer;

    /**
     * Protected, so only subclasses build it; they pass the title bar, title and cards container
     * in that order.
     */
    protected PageLayoutFeaturedContentCardsBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, LinearLayout _titleBar, TextView _title, LinearLayout _cardsContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = _titleBar;
        this.title = _title;
        this.cardsContainer = _cardsContainer;
    }

    @NonNull
    public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // root provides layout parameters and becomes the parent only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // Deprecated in favour of the overload above, which supplies the default component.
        return ViewDataBinding.<PageLayoutFeaturedContentCardsBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // A null parent with attachToRoot false returns a detached row whose root layout
        // attributes LayoutInflater has ignored.
        return ViewDataBinding.<PageLayoutFeaturedContentCardsBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentCardsBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentCardsBinding bind(@NonNull final View view, @Nullable final Object component) {
        // The cast assumes the view came from griditem_featuredcontent_cards_page_layout.
        return (PageLayoutFeaturedContentCardsBinding) bind(component, view, R.layout.griditem_featuredcontent_cards_page_layout);
    }
}

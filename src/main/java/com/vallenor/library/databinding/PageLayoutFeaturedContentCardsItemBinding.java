/*
 * Declares the binding for one card in a featured-content cards row. It exposes the card view,
 * banner image, content container, title and description as final fields set once by a subclass.
 * It also holds one bindable Boolean, isSmallSize. Subclasses store that value through the
 * abstract setter, and getIsSmallSize reads it back. The static inflate and bind methods follow
 * the same pattern as the other bindings: the overloads without a component pass DataBindingUtil's
 * default component on, and the deprecated overloads inflate
 * griditem_featuredcontent_card_item_layout through ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.Bindable;
import com.vallenor.library.features.pagelayout.AdaptableCardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for one card of a featured-content cards row.
 */
public abstract class PageLayoutFeaturedContentCardsItemBinding extends ViewDataBinding {
    /**
     * A boxed Boolean that stays null until setIsSmallSize is called, so callers must treat null
     * as a third state besides true and false.
     */
    @Bindable
    protected Boolean mIsSmallSize;

    @NonNull
    public final AdaptableCardView cardView;

    @NonNull
    public final ImageView banner;

    /**
     * LinearLayout holding the title and description.
     */
    @NonNull
    public final LinearLayout cardContent;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    /**
     * Only subclasses call this; the five views must arrive in the order card view, banner,
     * content, title, description.
     */
    protected PageLayoutFeaturedContentCardsItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, AdaptableCardView _cardView, ImageView _banner, LinearLayout _cardContent, TextView _title, TextView _description) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = _cardView;
        this.banner = _banner;
        this.cardContent = _cardContent;
        this.title = _title;
        this.description = _description;
    }

    /**
     * Abstract so each layout variant's subclass can record the value and mark its binding dirty.
     */
    public abstract void setIsSmallSize(@Nullable Boolean isSmallSize);

    @Nullable
    public Boolean getIsSmallSize() {
        // Returns the stored value as is, which is null if no setter call has happened yet.
        return mIsSmallSize;
    }

    @NonNull
    public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // root provides layout parameters and becomes the parent only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        return ViewDataBinding.<PageLayoutFeaturedContentCardsItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // A null parent with attachToRoot false gives a detached card whose root layout attributes
        // LayoutInflater has ignored.
        return ViewDataBinding.<PageLayoutFeaturedContentCardsItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull final View view, @Nullable final Object component) {
        // The cast assumes the view was inflated from griditem_featuredcontent_card_item_layout,
        // in whichever resource variant was chosen.
        return (PageLayoutFeaturedContentCardsItemBinding) bind(component, view, R.layout.griditem_featuredcontent_card_item_layout);
    }
}

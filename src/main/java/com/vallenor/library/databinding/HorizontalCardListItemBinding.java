/*
 * Holds the four views of griditem_horizontal_cards_list_item: a CardView, the itemImage and
 * playAction ImageViews and the itemTitle TextView. The protected constructor sets each public
 * final field once, from views the Impl subclass finds. The static inflate overloads create the
 * layout through ViewDataBinding.inflateInternal, and bind wraps an existing root of it. Every
 * overload without a component uses DataBindingUtil.getDefaultComponent(), which is null when none
 * was set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for one card of a horizontal strip: a 16:9 image over its title.
 */
public abstract class HorizontalCardListItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final ImageView playAction;

    @NonNull
    public final TextView itemTitle;

    /**
     * Parameter order must match the subclass's casts of slots 1 to 4: cardView, itemImage,
     * playAction, itemTitle.
     */
    protected HorizontalCardListItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, CardView _cardView, ImageView _itemImage, ImageView _playAction, TextView _itemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = _cardView;
        this.itemImage = _itemImage;
        this.playAction = _playAction;
        this.itemTitle = _itemTitle;
    }

    @NonNull
    public static HorizontalCardListItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Forwards to the component overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // With attachToRoot true and a non-null root, the layout is added to root.
        return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static HorizontalCardListItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // Inflates with no parent, so the root comes back unattached.
        return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, null, false, component);
    }

    public static HorizontalCardListItemBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HorizontalCardListItemBinding bind(@NonNull final View view, @Nullable final Object component) {
        // The cast holds only when view is the root of griditem_horizontal_cards_list_item.
        return (HorizontalCardListItemBinding) bind(component, view, R.layout.griditem_horizontal_cards_list_item);
    }
}

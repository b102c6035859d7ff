/*
 * Declares the binding for a featured-content horizontal row. It exposes six final views that a
 * subclass sets once from the inflated tree: a title bar with its title and a view-all button, a
 * banner image inside its container, and a RecyclerView named horizontalViewPager. The static
 * inflate methods inflate griditem_featuredcontent_horizontal_page_layout. The overloads without a
 * component pass DataBindingUtil's default component on to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal. bind wraps a view already inflated from that layout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for a featured-content horizontal row.
 */
public abstract class PageLayoutFeaturedContentHorizontalBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final TextView title;

    /**
     * MaterialButton inside the title bar; callers attach its click handling through this field.
     */
    @NonNull
    public final MaterialButton viewAllButton;

    /**
     * FrameLayout wrapping the banner image, so the whole banner area can be shown or hidden
     * through one view.
     */
    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final ImageView banner;

    /**
     * A RecyclerView despite its name, so it needs a layout manager and an adapter set by the
     * caller before it shows items.
     */
    @NonNull
    public final RecyclerView horizontalViewPager;

    /**
     * Protected, so only subclasses build it; the six views must arrive in the order title bar,
     * title, view-all button, banner container, banner, RecyclerView.
     */
    protected PageLayoutFeaturedContentHorizontalBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, LinearLayout _titleBar, TextView _title, MaterialButton _viewAllButton, FrameLayout _bannerContainer, ImageView _banner, RecyclerView _horizontalViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = _titleBar;
        this.title = _title;
        this.viewAllButton = _viewAllButton;
        this.bannerContainer = _bannerContainer;
        this.banner = _banner;
        this.horizontalViewPager = _horizontalViewPager;
    }

    @NonNull
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // root provides layout parameters and becomes the parent only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // Deprecated in favour of the overload that fills in the default component.
        return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // A null parent with attachToRoot false returns a detached row whose root layout
        // attributes LayoutInflater has ignored.
        return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull final View view, @Nullable final Object component) {
        // The cast assumes the view came from griditem_featuredcontent_horizontal_page_layout.
        return (PageLayoutFeaturedContentHorizontalBinding) bind(component, view, R.layout.griditem_featuredcontent_horizontal_page_layout);
    }
}

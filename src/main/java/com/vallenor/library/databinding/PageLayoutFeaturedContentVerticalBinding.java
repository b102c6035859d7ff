/*
 * Declares the four views of the vertical featured-content layout that callers use directly, along
 * with the static factories that produce a binding for it. The inflate overloads pass the layout
 * resource to ViewDataBinding.inflateInternal, either under a parent or detached. The bind
 * overloads wrap a view that was already inflated from that layout. The overloads without a
 * component argument fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads that take one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for a featured-content vertical block.
 */
public abstract class PageLayoutFeaturedContentVerticalBinding extends ViewDataBinding {
    /**
     * Header row that holds the title and the view-all button.
     */
    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton viewAllButton;

    /**
     * Container for the block's entries. It is a LinearLayout, not a RecyclerView, so every child
     * added to it is laid out at once and none are recycled.
     */
    @NonNull
    public final LinearLayout list;

    /**
     * Only stores the views it receives. The subclass finds them by id and passes them in,
     * together with the number of observable fields it tracks.
     */
    protected PageLayoutFeaturedContentVerticalBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, LinearLayout _titleBar, TextView _title, MaterialButton _viewAllButton, LinearLayout _list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = _titleBar;
        this.title = _title;
        this.viewAllButton = _viewAllButton;
        this.list = _list;
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot) {
        // Passes along whatever component was set through DataBindingUtil.setDefaultComponent,
        // which is null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                              final boolean attachToRoot, @Nullable final Object component) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout parameters, and the caller must add the view itself.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // Passes a null parent and false, so the returned root is unattached and its layout_
        // attributes have no parent to resolve against.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, null, false, component);
    }

    /**
     * Expects a view inflated from the vertical page layout, because the binding is chosen by that
     * layout's id.
     */
    public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull final View view, @Nullable final Object component) {
        // The cast is needed because the inherited bind returns the base ViewDataBinding type.
        return (PageLayoutFeaturedContentVerticalBinding) bind(component, view, R.layout.griditem_featuredcontent_vertical_page_layout);
    }
}

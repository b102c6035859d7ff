package com.vallenor.library.features.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.ChurchActivity;

/**
 * Holder for one entry of an area list. The bound entry is kept under both names the holders
 * read it by (item and entry); bindView sets them and then calls bindViewEntry.
 */
public abstract class AreaItemHolder<I, VB extends ViewBinding, AD, F extends AbstractFragment<?, ?>>
        extends AbstractViewHolder<VB> {

    public final F fragment;
    public final ChurchActivity owner;
    /** The activity that plays media and asks for permissions. */
    public final ChurchActivity pusher;
    /** The activity that handles taps, calendar and share actions. */
    public final ChurchActivity actionHandler;
    public final AD itemsAdapter;

    public I item;
    public I entry;

    public AreaItemHolder(View itemView, F fragment, AD adapter) {
        super(itemView);
        this.fragment = fragment;
        this.owner = (ChurchActivity) fragment.owner;
        this.pusher = owner;
        this.actionHandler = owner;
        this.itemsAdapter = adapter;
    }

    public AreaItemHolder(VB binding, F fragment) {
        this(binding, fragment, null);
    }

    public AreaItemHolder(VB binding, F fragment, AD adapter) {
        super(binding);
        this.fragment = fragment;
        this.owner = (ChurchActivity) fragment.owner;
        this.pusher = owner;
        this.actionHandler = owner;
        this.itemsAdapter = adapter;
    }

    public void bindView(I item, int position) {
        this.item = item;
        this.entry = item;
        bindViewEntry();
    }

    /**
     * Fills the views from the bound entry. Nothing by default.
     */
    public void bindViewEntry() {
    }

    public void unbindViewEntry() {
        this.item = null;
        this.entry = null;
    }

    /**
     * A tap on the row selects the bound entry in its list fragment.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onClick(View v) {
        if (item != null && fragment instanceof AbstractPullToRefreshListAreaFragment) {
            ((AbstractPullToRefreshListAreaFragment) fragment).selectEntry((com.vallenor.library.model.Entry) item);
        }
    }
}

package com.vallenor.library.features.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the entries of the fragment's feed area. The entries are copied on refreshAdapter,
 * so the list only changes when the fragment reports a finished load.
 */
public abstract class AbstractAreaItemsAdapter<I extends Entry, A extends AbstractBasicFeedArea<I>,
        VH extends AreaItemHolder<I, ?, ?, ?>, F extends AbstractPullToRefreshListAreaFragment<I, A, ?, VH>>
        extends RecyclerView.Adapter<VH> {

    protected final F fragment;
    protected final List<I> items = new ArrayList<>();

    public AbstractAreaItemsAdapter(F fragment) {
        this.fragment = fragment;
        refreshAdapter(0, 0);
    }

    /**
     * Takes the area's current entries. The page arguments tell how many pages were loaded; the
     * whole list is always taken.
     */
    public void refreshAdapter(int entriesPerPage, int offset) {
        items.clear();
        A area = fragment.getArea();
        if (area != null) {
            items.addAll(area.getEntries());
        }
    }

    public I getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public F getFragment() {
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindView(items.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        holder.unbindViewEntry();
        super.onViewRecycled(holder);
    }
}

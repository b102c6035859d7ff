package com.vallenor.library.features.common;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;

/**
 * A pull-to-refresh list whose rows are styled as a plain list: rows are separated by a divider
 * and the list takes the church theme colour for its refresh spinner (through the base class).
 */
public abstract class StylableAbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractBasicFeedArea<I>,
        F extends AbstractFragment<?, ?>, VH extends AreaItemHolder<I, ?, ?, ?>>
        extends AbstractPullToRefreshListAreaFragment<I, A, F, VH> {

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        if (owner == null) {
            return null;
        }
        return new DividerItemDecoration(owner, RecyclerView.VERTICAL);
    }
}

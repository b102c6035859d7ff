/*
 * Supplies the rows of a series list, where each item is a series area rather than a sermon. The
 * base adapter is typed on those areas and the list area, so this class only decides how a row
 * view is made.
 */
package com.vallenor.library.features.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;

/**
 * The rows of a series list.
 */
public class SermonSeriesListAdapter extends AbstractAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea,
        SermonSeriesListItemHolder, SermonSeriesListFragment> {

    public SermonSeriesListAdapter(SermonSeriesListFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public SermonSeriesListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the generic image-and-title row, inflated with the parent's layout params but not
        // attached, since RecyclerView adds the row itself. The holder gets the fragment as well.
        return new SermonSeriesListItemHolder(ListitemGenericImageTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false),
                fragment);
    }
}

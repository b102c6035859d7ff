/*
 * Supplies the rows of a series' sermon list. The base adapter is typed on podcast items and the
 * series area, so this class only decides how a row view is made.
 */
package com.vallenor.library.features.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PodCast;

/**
 * The sermon rows of a series.
 */
public class SermonSeriesAdapter extends AbstractAreaItemsAdapter<PodCast, SermonSeriesArea,
        SermonSeriesPodcastHolder, SermonSeriesFragment> {

    public SermonSeriesAdapter(SermonSeriesFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public SermonSeriesPodcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but not attached, because
        // RecyclerView adds the row itself. The holder also gets the fragment.
        return new SermonSeriesPodcastHolder(ListitemSermonSerieItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false),
                fragment);
    }
}

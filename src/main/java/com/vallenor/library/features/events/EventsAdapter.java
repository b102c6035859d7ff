/*
 * Builds the rows of an events list in two layouts. getItemViewType picks the image layout for
 * events that have an image URL and the date layout otherwise. onCreateViewHolder then inflates
 * the matching binding and holder, handing each the owning fragment kept by the base adapter.
 */
package com.vallenor.library.features.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.ListitemEventDateBinding;
import com.vallenor.library.databinding.ListitemEventImageBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Event;

/**
 * The rows of an events list: events with an image get the image row, the others the date badge
 * row.
 */
public class EventsAdapter extends AbstractAreaItemsAdapter<Event, EventsArea,
        AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment>, EventsFragment> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;

    public EventsAdapter(EventsFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemViewType(int position) {
        Event event = getItem(position);
        // A null item, such as one not yet loaded, gets the date row.
        return event != null && event.hasImageURL() ? TYPE_IMAGE : TYPE_DATE;
    }

    @NonNull
    @Override
    public AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_IMAGE) {
            return new EventImageHolder(ListitemEventImageBinding.inflate(inflater, parent, false), fragment);
        }
        // Any view type other than TYPE_IMAGE falls through to the date row.
        return new EventDetailHolder(ListitemEventDateBinding.inflate(inflater, parent, false), fragment);
    }
}

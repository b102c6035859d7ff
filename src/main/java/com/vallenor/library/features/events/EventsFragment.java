/*
 * A pull-to-refresh list of an area's events. Its rows are held by AreaItemHolder subclasses tied
 * to EventsAdapter and this fragment, such as the date and image holders. The superclass drives
 * the list and obtains the adapter through createAdapter.
 */
package com.vallenor.library.features.events;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Event;

public class EventsFragment extends StylableAbstractPullToRefreshListAreaFragment<Event, EventsArea, EventsFragment, AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment>> {
    private static final boolean DEBUG = false;
    private static final String TAG = EventsFragment.class.getSimpleName();

    /**
     * Only stores the arguments; no options menu is requested.
     */
    public static EventsFragment newInstance(Bundle args) {
        EventsFragment result = new EventsFragment();
        result.setArguments(args);

        return result;
    }

    @Override
    protected EventsAdapter createAdapter(Bundle savedInstanceState) {
        return new EventsAdapter(this);
    }
}

/*
 * Binds one event into a list row with a date badge: the title, the formatted start date, the
 * month and day in the church theme colour, and a registration button when a URL exists. The item,
 * binding and fragment come from AreaItemHolder, and bindViewEntry runs each time the row is
 * bound.
 */
package com.vallenor.library.features.events;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.ListitemEventDateBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventDetailHolder extends AreaItemHolder<Event, ListitemEventDateBinding, EventsAdapter, EventsFragment> {
    private static final boolean DEBUG = false;
    private static final String TAG = EventDetailHolder.class.getSimpleName();

    /**
     * Created once per holder, this listener reads item at click time, so it follows whichever
     * event is currently bound. It casts the fragment's activity to ChurchActivity.
     */
    private final View.OnClickListener registrationOnClickListener = v -> {
        final String url = item.getRegistrationUrl();
        if(StringUtils.isNotBlank(url)) {
            ((ChurchActivity)fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), item.getTitle(), false);
        }
    };

    /**
     * One constructor takes a view and the adapter; the one below takes a view binding.
     */
    public EventDetailHolder(View v, EventsFragment fragment, EventsAdapter adapter) {
        super(v, fragment, adapter);
    }

    public EventDetailHolder(ListitemEventDateBinding binding, EventsFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        // Fill in the text view
        binding.itemTitle.setText(item.getTitle());

        binding.itemDescription1.setText(EventsArea.Companion.formatEventStartDate(fragment.getContext(), item));

        // The badge is filled only when there is a start date. Otherwise it is blanked, so a
        // recycled row does not keep the previous event's date.
        if(item.getStart()!=null) {
            // "MMM" gives the short month name, and "dd" gives a two-digit day, so the 7th shows
            // as "07".
            binding.month.setText(DateFormat.format("MMM", item.getStart()));
            binding.day.setText(DateFormat.format("dd", item.getStart()));

            fragment.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        } else {
            binding.month.setText("");
            binding.day.setText("");
        }

        // The button is shown and themed only for a non-blank URL; otherwise it is hidden and so
        // cannot be clicked.
        if (StringUtils.isNotBlank(item.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);
            fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);

            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds one event into a list row led by its image: the image view is made visible and loaded from
 * the event's image URL, followed by the title, the formatted start date and a registration button
 * when a URL exists. The item, binding and fragment come from AreaItemHolder.
 */
package com.vallenor.library.features.events;

import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.ListitemEventImageBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventImageHolder  extends AreaItemHolder<Event, ListitemEventImageBinding, EventsAdapter, EventsFragment> {
    private static final boolean DEBUG = false;
    private static final String TAG = EventImageHolder.class.getSimpleName();

    /**
     * Reads item at click time, so it follows whichever event is bound when the click happens.
     */
    private final View.OnClickListener registrationOnClickListener = v -> {
        final String url = item.getRegistrationUrl();
        if(StringUtils.isNotBlank(url)) {
            ((ChurchActivity)fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), item.getTitle(), false);
        }
    };

    public EventImageHolder(ListitemEventImageBinding binding, EventsFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        // Made visible on every bind, before the image is loaded.
        binding.itemImage.setVisibility(View.VISIBLE);
        loadImage(fragment, item.getImageURL(), binding.itemImage);

        // Fill in the text view
        binding.itemTitle.setText(item.getTitle());

        binding.itemDescription1.setText(EventsArea.Companion.formatEventStartDate(fragment.getContext(), item));

        // The same rule as the date row: the button appears only for a non-blank registration URL.
        if (StringUtils.isNotBlank(item.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);
            fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);

            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }
    }
}

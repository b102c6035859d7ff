/*
 * Narrows the church map to one event. The location and title come from the event found through
 * the intent's area and entry ids. Without that event no marker is placed and directions do
 * nothing, and the title falls back to the church name.
 */
package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;

/**
 * The map of one event's place. The extras are the event's arguments (area and entry ids).
 */
public class EventDetailMapActivity extends ChurchMapActivity {

    @Nullable
    private Event getEvent(@NonNull Church church) {
        // The keys are read as literal strings.
        String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
        String entryId = getIntent().getStringExtra("com.vallenor.XTRA_ENTRY_ID");
        if (areaId == null || entryId == null) return null;
        AbstractArea area = church.getAreaById(areaId);
        // Only an EventsArea can supply the event; a missing id or an area of any other type gives
        // null.
        return area instanceof EventsArea ? ((EventsArea) area).getEntryById(entryId) : null;
    }

    @Nullable
    @Override
    protected LatLng getTargetLocation(@NonNull Church church) {
        Event event = getEvent(church);
        // Unlike the base class there is no fallback to the church's own location.
        return event != null ? event.getLatLng() : null;
    }

    @Nullable
    @Override
    protected String getTargetTitle(@NonNull Church church) {
        Event event = getEvent(church);
        return event != null ? event.getTitle() : church.getName();
    }
}

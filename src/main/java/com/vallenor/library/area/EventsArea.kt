package com.vallenor.library.area

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.vallenor.library.features.events.EventsFragment
import com.vallenor.library.features.events.EventsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.FeedRepository

/**
 * Area listing the church's events, read from its feed (entries with a c:event element).
 */
class EventsArea(church: Church, id: String) :
    AbstractFeedArea<Event, EventsFragment>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Event>, Event>
        get() = EventsRepository as FeedRepository<AbstractBasicFeedArea<Event>, Event>

    override fun getFragment(): EventsFragment? {
        return EventsFragment.newInstance(arguments)
    }

    companion object {
        const val AREA_TYPE = "events"

        /**
         * The start of the event as a line of text: the date alone for all-day events, the date
         * range for multi-day events, otherwise date and time. An event without a start shows its
         * display date from the feed.
         */
        fun formatEventStartDate(context: Context?, event: Event?): String {
            if (context == null || event == null) return ""
            val start = event.start ?: return event.displayDate ?: ""
            val end = event.end
            var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or
                    DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
            return when {
                event.isMultiDay && end != null ->
                    DateUtils.formatDateRange(context, start.time, end.time, flags)
                event.isAllDay ->
                    DateUtils.formatDateTime(context, start.time, flags)
                else -> {
                    flags = flags or DateUtils.FORMAT_SHOW_TIME
                    // An end on the same day is shown as a time range, e.g. "Sun, Mar 5, 10:00 – 11:30".
                    if (end != null && end.after(start)
                            && DateFormat.format("yyyyMMdd", start).toString() == DateFormat.format("yyyyMMdd", end).toString()) {
                        DateUtils.formatDateRange(context, start.time, end.time, flags)
                    } else {
                        DateUtils.formatDateTime(context, start.time, flags)
                    }
                }
            }
        }
    }
}

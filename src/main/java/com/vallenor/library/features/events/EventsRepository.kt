package com.vallenor.library.features.events

import com.vallenor.library.area.EventsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * The events feed: every entry becomes an Event, filled in from its c:event element by
 * decodeRecentEntry.
 */
object EventsRepository : AbstractXMLFeedRepository<EventsArea, Event>() {

    override fun buildEntryFromXML(church: Church?, e: Element?): Event? {
        return church?.let { Event(it) }
    }
}

/*
 * Checks that the home church's events feed loads into typed entries. The church "1000" is built
 * fully on a worker thread, and its events area is then loaded. The test asserts the entry count
 * and, for two entries looked up by id, the title, start time, all-day and multi-day flags,
 * address and registration link.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The XML feed parser (AbstractXMLFeedRepository) on the sample church's events feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest extends ServerTest {

    @Test
    public void eventsFeedIsParsedIntoEntries() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        // The app loads churches off the main thread.
        Church church = Executors.newSingleThreadExecutor().submit(() -> app.loadChurchFull(app.createChurch("1000"), 0)).get();
        EventsArea events = church.getAreaByType("events");

        // The bounded wait turns a stalled load into a TimeoutException instead of a hung run.
        assertEquals(NetworkState.Status.SUCCESS, events.loadInitialAsync().get(30, TimeUnit.SECONDS));

        assertEquals(3, events.getEntriesCount());
        // Entries are fetched by feed id, so these checks do not depend on the order of the parsed
        // entries.
        Event christmas = events.getEntryById("1101");
        assertEquals("Christmas Eve Candlelight Service", christmas.getTitle());
        assertNotNull(christmas.getStart());
        assertFalse(christmas.isAllDay());
        Event retreat = events.getEntryById("1103");
        // This entry covers the opposite case of the timed service above: it has to be both
        // all-day and multi-day.
        assertTrue(retreat.isAllDay());
        assertTrue(retreat.isMultiDay());
        assertEquals("Camp Pinewood, Fraser, CO", retreat.getAddress());
        assertEquals("https://grace.example/register/retreat", retreat.getRegistrationUrl());
    }
}

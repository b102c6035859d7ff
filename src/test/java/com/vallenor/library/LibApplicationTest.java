/*
 * Checks that the application Robolectric creates sets up its settings, home church id "1000",
 * shared view models and database when it starts. The asynchronous part of initialization has to
 * finish and report success.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibApplicationTest extends ServerTest {

    @Test
    public void onCreateBootsAndFinishesInitialization() {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();

        assertNotNull(app.getSettings());
        assertEquals("1000", app.getHomeChurchId());
        assertNotNull(app.getChurchViewModel());
        assertNotNull(app.getUserViewModel());
        assertNotNull(app.getPlayingPodcastViewModel());
        assertNotNull(app.getUnreadAlertsViewModel());

        // The flag is a Boolean that stays null until the async work ends. The wait is only for a
        // non-null value, and assertTrue then checks that it is true.
        waitFor(() -> app.isAsyncInitializedSucessfully() != null);
        assertTrue(app.isAsyncInitializedSucessfully());

        // Asking for a writable database opens it through the open helper, so isOpen shows that
        // the database can be used.
        SupportSQLiteDatabase db = app.getDatabase().getOpenHelper().getWritableDatabase();
        assertTrue(db.isOpen());
    }
}

/*
 * Robolectric tests that start the app from its launcher activity, reach the home church and check
 * its bottom menu, area switching with back navigation, entry links delivered in an intent, and
 * the offline redirect for a church the server lacks. Most tests begin with startHomeChurch, which
 * chains nextStartedActivity and contentFragment: the loading activity must hand an intent to
 * ChurchActivity before the church and its first fragment appear. All three helpers are static so
 * ContentAreasTest reuses them.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.features.AboutUsFragment;
import com.vallenor.library.features.events.EventDetailFragment;
import com.vallenor.library.features.events.EventsFragment;
import com.vallenor.library.features.newsfeed.NewsFeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J01 and J02: the launcher opens the home church, its areas in the menu, area selection and
 * back navigation, and the offline path.
 */
@RunWith(RobolectricTestRunner.class)
public class ChurchStartTest extends ServerTest {

    /**
     * The peek leaves the intent queued while waiting; getNextStartedActivity then takes it off
     * the shadow's queue, so each call returns the next activity started, not the same one again.
     */
    static Intent nextStartedActivity(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts the app from its launcher the way Android does, until the home church is shown.
     */
    static ChurchActivity startHomeChurch() {
        // setup() runs the loading activity through create, start and resume, which is when it is
        // expected to start ChurchActivity.
        ChurchLoadingActivity loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup().get();
        Intent next = nextStartedActivity(loading);
        assertEquals(ChurchActivity.class.getName(), next.getComponent().getClassName());
        // Building ChurchActivity from the captured intent gives it whatever extras the loading
        // screen chose.
        ChurchActivity church = Robolectric.buildActivity(ChurchActivity.class, next).setup().get();
        // Both conditions are needed: the church arrives asynchronously, and the first fragment
        // only exists once its transaction has run.
        waitFor(() -> church.getChurch() != null && contentFragment(church) != null);
        return church;
    }

    static Fragment contentFragment(ChurchActivity activity) {
        // Pending transactions run first, so a fragment just committed is found; otherwise the
        // lookup could still return the previous one.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsTheHomeChurchWithItsAreaMenu() {
        ChurchActivity activity = startHomeChurch();

        assertEquals("Grace Community Church", activity.getChurch().getName());
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.menu)).getMenu();
        assertEquals(5, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Events", menu.getItem(1).getTitle().toString());
        assertEquals("More", menu.getItem(4).getTitle().toString());
        assertTrue(contentFragment(activity) instanceof NewsFeedFragment);
    }

    @Test
    public void selectingAnAreaShowsItsFragmentAndBackReturns() {
        ChurchActivity activity = startHomeChurch();
        BottomNavigationView menu = activity.findViewById(R.id.menu);

        // setSelectedItemId takes a menu item id, not a position; the test expects id 1 to select
        // the events area.
        menu.setSelectedItemId(1);
        assertTrue(contentFragment(activity) instanceof EventsFragment);
        assertEquals("events", activity.getCurrentArea().getId());

        // The null second argument is passed as is; the check after back shows About Us was
        // stacked on top of Events.
        activity.selectRightSubArea(activity.getChurch().getAreaById("aboutus"), null);
        assertTrue(contentFragment(activity) instanceof AboutUsFragment);
        assertEquals("About Us", activity.getTitle().toString());

        // Back must restore both the events fragment and the activity title that About Us
        // replaced.
        activity.onBackPressed();
        assertTrue(contentFragment(activity) instanceof EventsFragment);
        assertEquals("Events", activity.getTitle().toString());
    }

    @Test
    public void deepLinkOpensTheAreaAndItsEntry() {
        // The link starts ChurchActivity directly, without the loading activity, and names church
        // 1000, the area and entry 1101.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra(LibApplication.XTRA_CHURCH_ID, "1000")
                .putExtra(LibApplication.XTRA_AREA_ID, "events")
                .putExtra(LibApplication.XTRA_ENTRY_ID, "1101");
        ChurchActivity activity = Robolectric.buildActivity(ChurchActivity.class, link).setup().get();
        waitFor(() -> activity.getChurch() != null && contentFragment(activity) instanceof EventDetailFragment);

        assertEquals("events", activity.getCurrentArea().getId());
        // Back from the entry lands on the events list, so opening an entry from a link also puts
        // its area's list beneath it.
        activity.onBackPressed();
        assertTrue(contentFragment(activity) instanceof EventsFragment);
    }

    @Test
    public void anEntryLinkDeliveredToTheOpenChurchOpensTheEntry() {
        ChurchActivity activity = startHomeChurch();
        Intent link = new Intent(activity, ChurchActivity.class)
                .putExtra(LibApplication.XTRA_AREA_ID, "events")
                .putExtra(LibApplication.XTRA_ENTRY_ID, "1101");

        // No church id is put in this intent, so the entry must be opened inside the church
        // already shown.
        activity.onNewIntent(link);

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        assertEquals("events", activity.getCurrentArea().getId());
        activity.onBackPressed();
        assertTrue(contentFragment(activity) instanceof EventsFragment);
    }

    @Test
    public void anEntryLinkAfterATabTapSelectsItsAreaAndOpensTheEntry() {
        ChurchActivity activity = startHomeChurch();
        activity.onNewIntent(new Intent(activity, ChurchActivity.class)
                .putExtra(LibApplication.XTRA_AREA_ID, "events").putExtra(LibApplication.XTRA_ENTRY_ID, "1101"));
        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        ((BottomNavigationView) activity.findViewById(R.id.menu)).setSelectedItemId(0);
        assertTrue(contentFragment(activity) instanceof NewsFeedFragment);

        activity.onNewIntent(new Intent(activity, ChurchActivity.class)
                .putExtra(LibApplication.XTRA_AREA_ID, "events").putExtra(LibApplication.XTRA_ENTRY_ID, "1103"));

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        // Entry 1103 must be the one shown, not the detail of entry 1101 opened earlier.
        assertEquals("1103", contentFragment(activity).requireArguments().getString(LibApplication.XTRA_ENTRY_ID));
        assertEquals("events", activity.getCurrentArea().getId());
    }

    @Test
    public void aChurchTheServerDoesNotKnowLeadsToTheOfflineScreen() {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the loading activity created next already reads church
        // 9999.
        app.getSettings().edit().putString("HOME_CHURCH_ID", "9999").commit();

        ChurchLoadingActivity loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup().get();

        // The server has no church 9999, so loading must end in the offline screen instead of
        // ChurchActivity.
        assertEquals(OfflineChurchActivity.class.getName(), nextStartedActivity(loading).getComponent().getClassName());
    }
}

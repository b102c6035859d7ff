/*
 * Robolectric tests of the content areas: the home news feed with paging and pull to refresh,
 * events, videos and page layouts, each followed from list to detail screen or to the activity a
 * tap starts. A test starts the home church, selects an area, waits for rows with listOf, brings a
 * row into view with row, taps it, then checks the fragment shown or the intent started. putFeed
 * rewrites a feed in the stub server's store so a later pull sees new entries; dropPutFeeds clears
 * that store after every test so no change carries over. findText and text read rows by their
 * visible strings.
 */
package com.vallenor.library;

import static com.vallenor.library.ChurchStartTest.contentFragment;
import static com.vallenor.library.ChurchStartTest.nextStartedActivity;
import static com.vallenor.library.ChurchStartTest.startHomeChurch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.PageLayoutArea;

import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.events.EventDetailFragment;
import com.vallenor.library.features.events.EventsFragment;
import com.vallenor.library.features.newsfeed.NewsFeedFragment;
import com.vallenor.library.features.pagelayout.PageLayoutFragment;
import com.vallenor.library.features.sermonseries.SermonSeriesFragment;
import com.vallenor.library.features.videos.VideoDetailFragment;
import com.vallenor.library.features.videos.VideosFragment;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.NetworkState;
import com.vallenor.stubs.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * J09 home news feed, J10 events, J11 videos, J13 page layouts: the lists the server's feeds fill,
 * a tap on a row, and the detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAreasTest extends ServerTest {

    /** Waits until the list fragment on screen shows the given number of rows. */
    static RecyclerView listOf(ChurchActivity activity, int rows) {
        // The cast reads the list through the shared pull-to-refresh base class, so it fails with
        // ClassCastException if the screen is not a list area.
        RecyclerView list = ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) contentFragment(activity)).mRecyclerView;
        // The count alone can match before layout; requiring a holder for row 0 also makes sure
        // the rows exist as views.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static String text(View row, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedListsTheServedItemsAndOpensOne() {
        ChurchActivity activity = startHomeChurch();
        // The first page of the sample home feed holds 20 rows.
        RecyclerView list = listOf(activity, 20);
        View first = row(list, 0);
        assertEquals("Christmas Eve Candlelight Service", text(first, R.id.title));
        assertEquals("Events", text(first, R.id.area));
        assertFalse(text(first, R.id.date).isEmpty());

        first.performClick();

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        assertEquals("Christmas Eve Candlelight Service", text(contentFragment(activity).getView(), R.id.title));
    }

    @Test
    public void homeFeedLoadsTheNextPageAtTheEndOfTheList() {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);

        // Bringing row 19, the last of the page, into view is what asks for the next page.
        row(list, 19);

        // 22 means the following page added 2 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Weekly notice 17", text(row(list, 21), R.id.title));
    }

    /** Serves the sample feed with the entries put before the anchor (and a newer update time) until the test ends. */
    static void putFeed(String feed, String anchor, String entries) throws IOException {
        // Reads StubServer.DEFAULT_DATA_DIR/churches/1000/feeds/<feed>.xml as UTF-8.
        String text = new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_DATA_DIR, "churches/1000/feeds", feed + ".xml")), StandardCharsets.UTF_8);
        // "{now}" becomes "{date:1:00:00}" to give the feed a new update time, and replaceFirst
        // puts the entries before the first match of anchor, which is a regular expression. An
        // anchor of "<entry" adds them at the top of the feed; "</feed>" adds them at the end. The
        // result is stored under "1000/" plus the feed name.
        server.getStore().feeds.put("1000/" + feed, text.replace("{now}", "{date:1:00:00}").replaceFirst(anchor, entries + anchor));
    }

    /** Pulls the shown list to refresh. */
    static void pull(ChurchActivity activity) {
        // The refresh listener sits in SwipeRefreshLayout's private mListener field; calling
        // onRefresh on it does what a pull gesture would, without the gesture.
        SwipeRefreshLayout swipe = contentFragment(activity).getView().findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @After
    public void dropPutFeeds() {
        // Removes every feed putFeed stored, so the next test does not see it.
        server.getStore().feeds.clear();
    }

    @Test
    public void aPullShowsAnItemAddedOnTheServer() throws IOException {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);
        putFeed("recent", "<entry", "<entry c:id=\"1199\"><title>Added just now</title></entry>");

        pull(activity);

        // The same list instance is watched, so the pull must update the list already on screen.
        waitFor(() -> findText(list, "Added just now") != null);
    }

    @Test
    public void afterAPullTheRowsComeBackFromEachScreenOpenedOverHome() throws IOException {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);
        putFeed("recent", "<entry", "<entry c:id=\"1199\"><title>Added just now</title></entry>");
        pull(activity);
        waitFor(() -> findText(list, "Added just now") != null);

        // Two trips to a sermon series and back; the list is looked up again each time because
        // going back brings the home fragment back.
        for (int trip = 0; trip < 2; trip++) {
            View sermon = row(((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) contentFragment(activity)).mRecyclerView, 2);
            assertEquals("Hope That Holds", text(sermon, R.id.title));
            sermon.performClick();
            waitFor(() -> contentFragment(activity) instanceof SermonSeriesFragment);
            activity.onBackPressed();
        }

        // After the trips the rows must still be the pulled ones: 20 rows with row 2 unchanged.
        RecyclerView back = ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) contentFragment(activity)).mRecyclerView;
        assertEquals("Hope That Holds", text(row(back, 2), R.id.title));
        assertEquals(20, back.getAdapter().getItemCount());
    }

    @Test
    public void backFromAnItemTheEndOfTheListAsksForTheNextPage() throws IOException {
        // Nineteen "Extra" entries, ids x0 to x18, go at the end of the feed, so the second page
        // is also full.
        putFeed("recent", "</feed>", IntStream.range(0, 19).mapToObj(i -> "<entry c:id=\"x" + i + "\"><title>Extra</title></entry>").collect(Collectors.joining()));
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);
        row(list, 19);
        // 40 rows: two full pages of 20.
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        row(list, 0).performClick();
        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        activity.onBackPressed();

        RecyclerView back = listOf(activity, 40);
        // Row 39 is the end of the list restored after back, and it must still ask for a page.
        row(back, 39);

        waitFor(() -> back.getAdapter().getItemCount() > 40);
        // The third page adds exactly one row: 40 becomes 41.
        assertEquals(41, back.getAdapter().getItemCount());
    }

    @Test
    public void aSecondPullOfTheEventsShowsAnItemAddedOnTheServer() throws IOException {
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("events"), null);
        // The sample events feed has 3 rows.
        RecyclerView list = listOf(activity, 3);
        String picnic = "<entry c:id=\"1198\"><title>Picnic</title><c:event start=\"{date:5:12:00}\"/></entry>";
        putFeed("events", "<entry", picnic);
        pull(activity);
        waitFor(() -> findText(list, "Picnic") != null);
        putFeed("events", "<entry", picnic + "<entry c:id=\"1199\"><title>Bake sale</title><c:event start=\"{date:6:12:00}\"/></entry>");
        // putFeed always writes the update time "{date:1:00:00}", so it is moved to 2:00 here;
        // without a newer time the second pull would look unchanged.
        server.getStore().feeds.put("1000/events", server.getStore().feeds.get("1000/events").replace("{date:1:00:00}", "{date:2:00:00}"));

        pull(activity);

        waitFor(() -> findText(list, "Bake sale") != null);
    }

    @Test
    public void anEventWithAnAddressOnlyIsLookedUp() throws IOException {
        // This event gives only an address attribute for its place.
        putFeed("events", "<entry", "<entry c:id=\"1198\"><title>Picnic</title><c:event start=\"{date:5:12:00}\" address=\"Riverside Park\"/></entry>");
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("events"), null);
        // The look-up runs on this thread, where its failure fails the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        row(listOf(activity, 4), 0).performClick();
        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        assertEquals("Picnic", text(contentFragment(activity).getView(), R.id.title));

        // Advances the main looper by 100 ms so work the look-up posted runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The sample address is not found: the map goes.
        waitFor(() -> contentFragment(activity).getView().findViewById(R.id.eventMapBorder).getVisibility() == View.GONE);
    }

    @Test
    public void aBrokenFeedLeavesTheListEmptyAndAnOfflinePullSaysSo() {
        ChurchActivity activity = startHomeChurch();
        EventsArea events = activity.getChurch().getAreaById("events");
        // The server serves nothing at this path, so loading must fail.
        events.setFeedURL("https://appfeed.prod-host.example/feeds/church/1000/no-such-feed");
        activity.selectArea(events, null);
        EventsFragment fragment = (EventsFragment) contentFragment(activity);
        // Waits for the view model to report FAILED before checking the list is empty and not
        // refreshing.
        waitFor(() -> fragment.getAreaViewModel().networkStatus.getValue() == NetworkState.Status.FAILED);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_refresh);
        assertEquals(0, fragment.mRecyclerView.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Empty NetworkCapabilities on the active network leave it without internet, so the next
        // pull counts as offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();

        // The dialog shown last must carry the no-connection message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_no_connection), message.getText().toString());
        // The spinner must not be left running after the offline refusal.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void videosListDetailAndPlayer() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("videos"), null);
        waitFor(() -> contentFragment(activity) instanceof VideosFragment);
        RecyclerView list = listOf(activity, 3);

        row(list, 0).performClick();

        waitFor(() -> contentFragment(activity) instanceof VideoDetailFragment);
        VideoDetailFragment detail = (VideoDetailFragment) contentFragment(activity);
        // The player is a child fragment of the detail screen, placed in mediaContainer.
        waitFor(() -> detail.getChildFragmentManager().findFragmentById(R.id.mediaContainer) instanceof ExoPlayerFragment);
        RecyclerView others = detail.getView().findViewById(R.id.horizontalViewPager);
        // Tapping the second card in the horizontal list must change the detail title.
        row(others, 1).findViewById(R.id.cardView).performClick();
        TextSwitcher title = detail.getView().findViewById(R.id.title);
        // findText searches the TextSwitcher's children, since the text sits in one of its
        // TextViews.
        assertTrue(findText(title, "Baptism Sunday Highlights") != null);

        // Playing entry 6002 must start VideoPlayerActivity.
        activity.playVideo(detail.getArea().getEntryById("6002"));
        Intent play = nextStartedActivity(activity);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // The PlayerView is expected as the first child of videoPanel.
        PlayerView playerView = (PlayerView) ((ViewGroup) player.findViewById(R.id.videoPanel)).getChildAt(0);
        // The player's current item must use the URL passed in XTRA_VIDEO_URL.
        assertEquals(play.getStringExtra(Media.XTRA_VIDEO_URL), playerView.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void pageLayoutShowsItsRowsAndATapOpensTheTarget() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("resources"), null);
        waitFor(() -> contentFragment(activity) instanceof PageLayoutFragment);
        RecyclerView list = listOf(activity, 4);
        View first = row(list, 0);
        assertEquals("Kids", text(first, R.id.itemTitle));

        first.performClick();

        // The tapped row opens WebBrowserActivity titled with the row's text.
        Intent web = nextStartedActivity(activity);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Kids", web.getStringExtra(WebBrowserActivity.XTRA_TITLE));
    }

    @Test
    public void eachKindOfFeedRowGetsItsAction() {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);
        View event = row(list, 0);
        View video = row(list, 2);
        // Row 2 is a video: it shows the play action and hides the general action button.
        assertEquals(View.VISIBLE, video.findViewById(R.id.playAction).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.action).getVisibility());
        // Row 4 shows neither action.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.action).getVisibility());

        // An event row's action starts an ACTION_INSERT calendar intent holding the event title.
        event.findViewById(R.id.action).performClick();
        Intent calendar = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Christmas Eve Candlelight Service", calendar.getStringExtra(CalendarContract.Events.TITLE));

        row(list, 3).findViewById(R.id.action).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the started
        // intent's EXTRA_INTENT.
        Intent share = nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a newline and the page URL on the stub server.
        assertEquals("Why we give thanks\n" + server.getBaseUrl() + "/appfeed/pages/blog/7001.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Scrolls the list to the row (again while a load holds the layout) and gives its view. */
    static View row(RecyclerView list, int position) {
        // Up to 20 attempts; each wait scrolls again because the looper run ending a wait can lay
        // the list out anew and drop the holder.
        RecyclerView.ViewHolder holder = null;
        // The looper run that ends a wait may lay the list out again.
        for (int i = 0; i < 20 && holder == null; i++) {
            waitFor(() -> {
                list.scrollToPosition(position);
                return list.findViewHolderForAdapterPosition(position) != null;
            });
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // If all 20 attempts fail, holder is still null and this throws.
        return holder.itemView;
    }

    @Test
    public void eventsListDetailCalendarAndRegistrationLink() {
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("events"), null);
        RecyclerView list = listOf(activity, 3);
        row(list, 0).performClick();
        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        View christmas = contentFragment(activity).getView();
        assertEquals("Christmas Eve Candlelight Service", text(christmas, R.id.title));
        assertTrue(text(christmas, R.id.date).length() > 0);
        assertEquals("Join us for carols, candles and the Christmas story.", text(christmas, R.id.eventDescription));
        // The register button is hidden here and shown for the retreat below, where it opens the
        // registration URL.
        assertEquals(View.GONE, christmas.findViewById(R.id.registerButton).getVisibility());
        christmas.findViewById(R.id.addToCalendarButton).performClick();
        Intent calendar = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The calendar begin time must equal entry 1101's start time in milliseconds.
        assertEquals(((EventDetailFragment) contentFragment(activity)).getArea().getEntryById("1101").getStart().getTime(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        activity.onBackPressed();
        RecyclerView back = listOf(activity, 3);
        row(back, 1).performClick();
        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        View retreat = contentFragment(activity).getView();
        assertEquals("Youth Winter Retreat", text(retreat, R.id.title));
        retreat.findViewById(R.id.registerButton).performClick();
        Intent web = nextStartedActivity(activity);
        assertEquals("https://grace.example/register/retreat", web.getStringExtra(WebBrowserActivity.XTRA_URL));
        assertEquals("Youth Winter Retreat", web.getStringExtra(WebBrowserActivity.XTRA_TITLE));
    }

    @Test
    public void everyPageLayoutKindShowsItsItemsAndACardOpensItsEvent() {
        ChurchActivity activity = startHomeChurch();
        // Each of the three layout kinds must show "Kids" in its first row; the area id in the
        // message tells which one failed.
        for (String id : new String[]{"ministries", "stacked", "thumbnails"}) {
            activity.selectRightSubArea(activity.getChurch().getAreaById(id), null);
            // Waiting for the matching area id matters because the previous loop pass also left a
            // PageLayoutFragment on screen.
            waitFor(() -> contentFragment(activity) instanceof PageLayoutFragment && id.equals(((PageLayoutFragment) contentFragment(activity)).getArea().getId()));
            assertTrue(id, findText(row(listOf(activity, 4), 0), "Kids") != null);
        }

        activity.selectRightSubArea(activity.getChurch().getAreaById("connect"), null);
        waitFor(() -> contentFragment(activity) instanceof PageLayoutFragment && "connect".equals(((PageLayoutFragment) contentFragment(activity)).getArea().getId()));
        // The connect layout has 7 rows; row 4 is a plain item.
        RecyclerView list = listOf(activity, 7);
        assertEquals("Call the office", text(row(list, 4), R.id.itemTitle));
        // A grouped item keeps its children and how they show through a parcel.
        Parcel parcel = Parcel.obtain();
        ((PageLayoutArea) activity.getChurch().getAreaById("connect")).getEntries().get(1).writeToParcel(parcel, 0);
        // Rewinds the parcel after entry 1 was written, so createFromParcel reads it from the
        // start.
        parcel.setDataPosition(0);
        // The group must come back with its 3 children, the first titled "Christmas Eve", and its
        // display limit of 5.
        MenuItemGroupInfo week = MenuItem.CREATOR.createFromParcel(parcel).getGroupInfo();
        assertEquals("Christmas Eve", week.getChildren().get(0).getTitle());
        assertEquals(3, week.getChildren().size());
        assertEquals(5, week.getMaxItemsToDisplay());
        View cards = row(list, 1);
        waitFor(() -> findText(cards, "Christmas Eve") != null);
        View card = findText(cards, "Christmas Eve");
        // Walks up from the title to the first parent with a click listener, the card itself.
        while (!card.hasOnClickListeners())
            card = (View) card.getParent();
        card.performClick();

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        assertEquals("Christmas Eve Candlelight Service", text(contentFragment(activity).getView(), R.id.title));
    }

    static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the string exactly,
        // or null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}

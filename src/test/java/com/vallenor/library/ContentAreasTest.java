package com.vallenor.library;

import static com.vallenor.library.ChurchStartTest.contentFragment;
import static com.vallenor.library.ChurchStartTest.nextStartedActivity;
import static com.vallenor.library.ChurchStartTest.startHomeChurch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.area.EventsArea;

import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.events.EventDetailFragment;
import com.vallenor.library.features.events.EventsFragment;
import com.vallenor.library.features.newsfeed.NewsFeedFragment;
import com.vallenor.library.features.pagelayout.PageLayoutFragment;
import com.vallenor.library.features.videos.VideoDetailFragment;
import com.vallenor.library.features.videos.VideosFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.util.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * J09 home news feed, J10 events, J11 videos, J13 page layouts: the lists the server's feeds fill,
 * a tap on a row, and the detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAreasTest extends ServerTest {

    /** Waits until the list fragment on screen shows the given number of rows. */
    static RecyclerView listOf(ChurchActivity activity, int rows) {
        RecyclerView list = ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) contentFragment(activity)).mRecyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedListsTheServedItemsAndOpensOne() {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Christmas Eve Candlelight Service", text(first, R.id.title));
        assertEquals("Events", text(first, R.id.area));

        first.performClick();

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        assertEquals("Christmas Eve Candlelight Service", text(contentFragment(activity).getView(), R.id.title));
    }

    @Test
    public void homeFeedLoadsTheNextPageAtTheEndOfTheList() {
        ChurchActivity activity = startHomeChurch();
        RecyclerView list = listOf(activity, 20);

        list.scrollToPosition(19);
        list.scrollBy(0, 1);

        waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        waitFor(() -> list.findViewHolderForAdapterPosition(21) != null);
        assertEquals("Weekly notice 17", text(list.findViewHolderForAdapterPosition(21).itemView, R.id.title));
    }

    @Test
    public void aBrokenFeedLeavesTheListEmptyAndTheRefreshSaysSo() {
        ChurchActivity activity = startHomeChurch();
        EventsArea events = activity.getChurch().getAreaById("events");
        events.setFeedURL("https://appfeed.prod-host.example/feeds/church/1000/no-such-feed");
        activity.selectArea(events, null);
        EventsFragment fragment = (EventsFragment) contentFragment(activity);
        waitFor(() -> fragment.getAreaViewModel().networkStatus.getValue() == NetworkState.Status.FAILED);
        assertEquals(0, fragment.mRecyclerView.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();

        String message = activity.getString(R.string.area_not_updated_snack_message);
        waitFor(() -> findText(activity.getWindow().getDecorView(), message));
        assertFalse(swipe.isRefreshing());
    }

    static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (findText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void eventsListAndDetail() {
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("events"), null);
        RecyclerView list = listOf(activity, 3);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor(() -> contentFragment(activity) instanceof EventDetailFragment);
        View detail = contentFragment(activity).getView();
        assertEquals("Christmas Eve Candlelight Service", text(detail, R.id.title));
        assertTrue(text(detail, R.id.date).length() > 0);
    }

    @Test
    public void videosListDetailAndPlayer() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("videos"), null);
        waitFor(() -> contentFragment(activity) instanceof VideosFragment);
        RecyclerView list = listOf(activity, 3);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor(() -> contentFragment(activity) instanceof VideoDetailFragment);
        VideoDetailFragment detail = (VideoDetailFragment) contentFragment(activity);
        waitFor(() -> detail.getChildFragmentManager().findFragmentById(R.id.mediaContainer) instanceof ExoPlayerFragment);

        activity.playVideo(detail.getArea().getEntryAt(0));
        Intent play = nextStartedActivity(activity);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertTrue(player.getSupportFragmentManager().getFragments().get(0) instanceof ExoPlayerFragment);
    }

    @Test
    public void pageLayoutShowsItsRowsAndATapOpensTheTarget() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("resources"), null);
        waitFor(() -> contentFragment(activity) instanceof PageLayoutFragment);
        RecyclerView list = listOf(activity, 4);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kids", text(first, R.id.title));

        first.performClick();

        Intent web = nextStartedActivity(activity);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Kids", web.getStringExtra(WebBrowserActivity.XTRA_TITLE));
    }
}

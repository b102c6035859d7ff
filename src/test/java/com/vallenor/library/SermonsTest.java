/*
 * Drives the sermon series screens, the mini player bar and downloads under Robolectric, and holds
 * helpers the other screen tests import: app casts the Robolectric application, inBackground runs
 * a supplier on another thread and blocks for its result, storedItem reads a download row through
 * it, and row waits for a list fragment's recycler view to bind a position. Tests open a series
 * through the bottom navigation, click rows and buttons, check started intents and services, and
 * poll the playing status or the download table until it reaches the expected state.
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tonyodev.fetch2.Status;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.sermonseries.SermonSeriesFragment;
import com.vallenor.library.features.sermonseries.SermonSeriesListFragment;
import com.vallenor.library.model.PodCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * J12: the sermon series list, a series' sermons, playing one with the mini player bar, and
 * downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SermonsTest extends ServerTest {

    static LibApplication app() {
        // The cast holds only while the test application is a LibApplication.
        return (LibApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs a database read off the main thread, as Room wants. */
    static <T> T inBackground(Supplier<T> read) {
        // supplyAsync runs on the common fork-join pool and join blocks the caller, rethrowing a
        // failure wrapped in CompletionException; this keeps reads off the main thread, where Room
        // refuses them by default.
        return CompletableFuture.supplyAsync(read).join();
    }

    static DownloadItem storedItem(String url) {
        // Null when no row exists for the address, which the deletion test waits for.
        return inBackground(() -> app().getDatabase().downloadItemDao().getItem(url));
    }

    static RecyclerView.ViewHolder row(AbstractPullToRefreshListAreaFragment<?, ?, ?, ?> list, int position) {
        // All four checks are needed: the recycler view and adapter are unset until the fragment
        // loads, the count must exceed the position (position 2 needs three items), and a holder
        // exists only once that row is laid out.
        waitFor(() -> list.mRecyclerView != null && list.mRecyclerView.getAdapter() != null
                && list.mRecyclerView.getAdapter().getItemCount() > position
                && list.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return list.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The home church with the series "Advent: Hope Has Come" opened from the Sermons list. */
    static SermonSeriesFragment openFirstSeries(ChurchActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.menu)).setSelectedItemId(2);
        // Selecting bottom navigation item id 2 shows the series list.
        SermonSeriesListFragment list = (SermonSeriesListFragment) contentFragment(activity);
        RecyclerView.ViewHolder series = row(list, 0);
        // Row 0 of the stub feed is this series.
        assertEquals("Advent: Hope Has Come", ((TextView) series.itemView.findViewById(R.id.itemTitle)).getText().toString());
        series.itemView.performClick();
        waitFor(() -> contentFragment(activity) instanceof SermonSeriesFragment);
        assertEquals("Advent: Hope Has Come", activity.getTitle().toString());
        return (SermonSeriesFragment) contentFragment(activity);
    }

    @Test
    public void theSeriesListOpensASeriesWhosePlayRunsTheServiceShownInTheMiniBar() {
        ChurchActivity activity = startHomeChurch();
        SermonSeriesFragment series = openFirstSeries(activity);
        RecyclerView.ViewHolder sermon = row(series, 0);
        assertEquals("Hope That Holds", ((TextView) sermon.itemView.findViewById(R.id.title)).getText().toString());

        sermon.itemView.findViewById(R.id.playAudio).performClick();
        Intent play = nextStartedActivity(activity);
        // Play only starts the player activity; Robolectric records the intent without launching
        // it, so the next line builds it by hand.
        assertEquals(PodCastAudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(PodCastAudioPlayerActivity.class, play).setup();

        View bar = activity.findViewById(R.id.mediaplayer_bar);
        // The bar appears once the player activity runs, showing the sermon's title and speaker.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Hope That Holds", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertEquals("Pastor Dan Reyes", ((TextView) bar.findViewById(R.id.subtitle)).getText().toString());
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        // Starting the audio service is recorded on the shadow application, not run.
        assertEquals(BackgroundAudioService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        bar.findViewById(R.id.play_button).performClick();
        // The play button toggles, so pressing it while playing pauses.
        waitFor(() -> app().getPlayingPodcastViewModel().getPlayingStatus().getValue() == BackgroundAudioService.MPSTATUS.PAUSED);

        // A tap on the bar opens the full player on what plays.
        bar.performClick();
        Intent open = nextStartedActivity(activity);
        assertEquals(PodCastAudioPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The full player opens on entry 5001, the sermon that plays.
        assertEquals("5001", open.getStringExtra(LibApplication.XTRA_ENTRY_ID));

        bar.findViewById(R.id.stop_button).performClick();
        waitFor(() -> app().getPlayingPodcastViewModel().getPlayingStatus().getValue() == BackgroundAudioService.MPSTATUS.STOPPED);
        // Stopping hides the bar.
        waitFor(() -> bar.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSermonOfTheHomeFeedOpensItsSeriesWhereATapOnARowPlaysIt() {
        ChurchActivity activity = startHomeChurch();
        // Row 1 of the home list made by ContentAreasTest.listOf(activity, 20) is the sermon.
        View sermon = ContentAreasTest.row(ContentAreasTest.listOf(activity, 20), 1);
        assertEquals("Hope That Holds", ContentAreasTest.text(sermon, R.id.title));

        sermon.performClick();
        waitFor(() -> contentFragment(activity) instanceof SermonSeriesFragment);
        row((SermonSeriesFragment) contentFragment(activity), 0).itemView.performClick();
        assertEquals(PodCastAudioPlayerActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        // A tap on a row plays audio, while the video icon of row 2 opens the video player
        // instead.
        row((SermonSeriesFragment) contentFragment(activity), 2).itemView.findViewById(R.id.icon_video).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void aDownloadStoresTheFileAndItsItemAndDeletingRemovesBoth() {
        ChurchActivity activity = startHomeChurch();
        SermonSeriesFragment series = openFirstSeries(activity);
        View download = row(series, 0).itemView.findViewById(R.id.download);
        // The download item is keyed by the first entry's audio address.
        String url = ((PodCast) series.getArea().getEntries().get(0)).getAudioURL();

        download.performClick();
        waitFor(() -> {
            DownloadItem item = storedItem(url);
            // The status is compared by its int value, the form the stored item keeps.
            return item != null && item.getDownloadStatus() == Status.COMPLETED.getValue();
        });
        File file = storedItem(url).getLocalFile();
        assertTrue(file.length() > 0);

        // A second click on the same button deletes the download.
        download.performClick();
        waitFor(() -> storedItem(url) == null);
        // Deleting removes the file as well as the row.
        assertFalse(file.exists());
    }

    @Test
    public void aSermonRowShowsTheStoredPlayProgress() {
        ChurchActivity activity = startHomeChurch();
        SermonSeriesFragment series = openFirstSeries(activity);
        View sermon = row(series, 1).itemView;
        PodCast podCast = (PodCast) series.getArea().getEntries().get(1);

        // What the audio service records while it plays: 45 of 60 minutes.
        app().getDownloadManager().postPlayStatus(podCast.getAudioURL(), "1000", podCast.getAreaId(), podCast.getId(),
                podCast.getTitle(), false, 3_600_000, 2_700_000);
        // 3,600,000 ms in all and 2,700,000 played leave 900,000 ms, shown as 15 mins.
        waitFor(() -> sermon.findViewById(R.id.play_progress).getVisibility() == View.VISIBLE);
        assertEquals("15 mins remaining", ((TextView) sermon.findViewById(R.id.play_remaining)).getText().toString());
        assertEquals(View.GONE, sermon.findViewById(R.id.play_complete).getVisibility());

        // Past 90 % it counts as listened to.
        app().getDownloadManager().postPlayStatus(podCast.getAudioURL(), "1000", podCast.getAreaId(), podCast.getId(),
                podCast.getTitle(), false, 3_600_000, 3_300_000);
        // 3,300,000 of 3,600,000 is about 91.7 %, so the complete marker replaces the progress.
        waitFor(() -> sermon.findViewById(R.id.play_complete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sermon.findViewById(R.id.play_progress).getVisibility());
    }

    @Test
    public void aDownloadTheServerDoesNotHaveEndsFailed() {
        ChurchActivity activity = startHomeChurch();
        // Area "310" is passed to the download call alongside the podcast.
        AbstractArea area = activity.getChurch().getAreaById("310");
        PodCast missing = new PodCast(activity.getChurch());
        missing.setId("9999");
        missing.setTitle("Missing");
        // A podcast built by hand, with an audio address the stub server does not serve.
        missing.setOnceAudioURL(server.getBaseUrl() + "/media/missing.wav");

        app().getDownloadManager().postDownloadPodcasts(area, missing);

        waitFor(() -> {
            DownloadItem item = storedItem(missing.getAudioURL());
            // A failed download still leaves a row, marked FAILED.
            return item != null && item.getDownloadStatus() == Status.FAILED.getValue();
        });
        // No local file remains after the failure.
        assertFalse(storedItem(missing.getAudioURL()).getLocalFile().exists());
    }
}

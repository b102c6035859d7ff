/*
 * Shows and controls playback of one podcast through MediaPlayerHelper. Playback starts only when
 * two things are ready: the podcast entry, found via setArea (or, if its area is still loading,
 * via an observer on the area's entries), and the service connection, signalled by onConnect. Both
 * paths call startPodcastIfReady, and podcastRequested limits it to a single request. The service
 * pushes metadata and playback state back through the listener methods, which redraw the title,
 * artwork, duration, play button and speed, while a ticker advances the shown position during
 * playback. The chosen speed is saved in the app settings and applied to each new playback.
 */
package com.vallenor.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.List;

/**
 * Full-screen audio player for one podcast. Started with the podcast's arguments (area and entry
 * id), it looks the podcast up in its area and has BackgroundAudioService play it, unless that
 * podcast is already loaded there; started from the mini player bar or the notification it just
 * shows what plays.
 */
public class PodCastAudioPlayerActivity extends LibAbstractActivity<LibApplication>
        implements MediaPlayerHelper.MediaPlayerListener, View.OnClickListener {
    private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /** Preference holding the chosen playback speed (float). */
    public static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";

    /**
     * Interval of the position ticker; at 500 ms the elapsed seconds shown update twice per
     * second.
     */
    private static final long TICK_MS = 500L;

    /**
     * The speed button cycles through these in declaration order by ordinal, wrapping from 2x back
     * to 0.75x, so reordering them changes the cycle.
     */
    public enum RATE {
        RATE_0_75x(0.75f, "0.75x"),
        RATE_1x(1.0f, "1x"),
        RATE_1_25x(1.25f, "1.25x"),
        RATE_1_5x(1.5f, "1.5x"),
        RATE_2x(2.0f, "2x");

        public final float playSpeed;
        public final String label;

        RATE(float playSpeed, String label) {
            this.playSpeed = playSpeed;
            this.label = label;
        }

        /**
         * The rate with this speed, or 1x.
         */
        public static RATE fromSpeed(float speed) {
            // The comparison is exact float equality, so a speed that is not one of the five (1.1,
            // say) falls back to 1x.
            for (RATE rate : values()) {
                if (rate.playSpeed == speed) {
                    return rate;
                }
            }
            return RATE_1x;
        }
    }

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    private MediaPlayerHelper mediaPlayerHelper;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageButton playPauseButton;
    private MaterialButton speedButton;

    /**
     * Null until findPodcast locates the entry; stays null when the screen was opened without an
     * entry id.
     */
    private PodCast podCast;
    /**
     * Set once the play request has been handled, even when the request was skipped. It is cleared
     * again only by the play button. Because of it, a screen opened only to show what plays never
     * finishes on STOPPED.
     */
    private boolean podcastRequested = false;
    /**
     * While the user drags, showPosition leaves the thumb alone so it doesn't jump away from the
     * finger.
     */
    private boolean userSeeking = false;
    private RATE rate = RATE.RATE_1x;
    /**
     * The area whose entries are observed while waiting for the podcast to appear; null otherwise.
     */
    private AbstractBasicFeedArea<Entry> observedArea;
    /**
     * Bound to the main looper, so the ticker runs on the UI thread and can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_audio_player);
        imageView = findViewById(R.id.podcast_image);
        titleView = findViewById(R.id.podcast_title);
        subtitleView = findViewById(R.id.podcast_subtitle);
        positionView = findViewById(R.id.podcast_position);
        durationView = findViewById(R.id.podcast_duration);
        seekBar = findViewById(R.id.podcast_seekbar);
        playPauseButton = findViewById(R.id.podcast_play_pause);
        speedButton = findViewById(R.id.podcast_speed);
        findViewById(R.id.podcast_rewind).setOnClickListener(this);
        findViewById(R.id.podcast_forward).setOnClickListener(this);
        findViewById(R.id.podcast_stop).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Restores the last chosen speed; 1x when none was saved.
        rate = RATE.fromSpeed(app.getSettings().getFloat(XTRA_SPEED, RATE.RATE_1x.playSpeed));
        speedButton.setText(rate.label);

        // Shows what the intent says until the service reports its metadata.
        Bundle extras = getIntent().getExtras();
        // A launch without extras keeps the layout's texts until the metadata arrives.
        if (extras != null) {
            titleView.setText(extras.getString(BackgroundAudioService.EXTRA_TITLE));
            subtitleView.setText(extras.getString(BackgroundAudioService.EXTRA_SUBTITLE));
        }

        mediaPlayerHelper = new MediaPlayerHelper(app, this);
        // Set before connecting, so the media controller can be attached as soon as the service
        // connects.
        mediaPlayerHelper.setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaPlayerHelper.connectToService();
    }

    @Override
    protected void onStop() {
        // The ticker stops here because no state updates arrive while unbound; playback itself
        // goes on in the service.
        handler.removeCallbacks(ticker);
        mediaPlayerHelper.disconnectFromSever();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the entries observer if the podcast was never found.
        stopObservingArea();
        super.onDestroy();
    }

    /**
     * The area named by the intent arrives here; the podcast is its entry with the intent's entry
     * id. An area that is not loaded yet is loaded first.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setArea(@NonNull AbstractArea area) {
        super.setArea(area);
        // For any other area type the podcast is never found, and the screen shows only what the
        // service reports.
        if (area instanceof AbstractBasicFeedArea) {
            AbstractBasicFeedArea<Entry> feedArea = (AbstractBasicFeedArea<Entry>) area;
            if (!findPodcast(feedArea)) {
                // Drops any earlier area, so at most one area is observed at a time.
                stopObservingArea();
                observedArea = feedArea;
                feedArea.getEntriesLiveData().observe(this, onEntriesChange);
                // A load starts only when the area is neither loaded nor loading; an area already
                // loading will publish its entries to the observer anyway.
                if (!feedArea.isLoaded() && !feedArea.isLoading()) {
                    feedArea.loadInitialAsync();
                }
            }
        }
    }

    /**
     * Tries again on each change of the entries and stops observing once the podcast is found.
     */
    private final Observer<List<Entry>> onEntriesChange = entries -> {
        if (observedArea != null && findPodcast(observedArea)) {
            stopObservingArea();
        }
    };

    private void stopObservingArea() {
        if (observedArea != null) {
            observedArea.getEntriesLiveData().removeObserver(onEntriesChange);
            observedArea = null;
        }
    }

    private boolean findPodcast(AbstractBasicFeedArea<Entry> area) {
        String entryId = getIntent().getStringExtra(LibApplication.XTRA_ENTRY_ID);
        // An area that is not loaded is never searched; the observer retries once it loads.
        if (entryId == null || !area.isLoaded()) {
            return false;
        }
        Entry entry = area.getEntryById(entryId);
        // An entry of another type counts as not found, so observation goes on.
        if (entry instanceof PodCast) {
            podCast = (PodCast) entry;
            startPodcastIfReady();
            return true;
        }
        return false;
    }

    /**
     * Plays the podcast once it is known and the service is connected. A podcast already loaded
     * in the service keeps playing from where it is.
     */
    private void startPodcastIfReady() {
        // Both findPodcast and onConnect call this, and whichever of them comes last gets past
        // these guards.
        if (podCast == null || podcastRequested || mediaPlayerHelper.getService() == null) {
            return;
        }
        // Set before the checks below, so a podcast with no audio URL, or one already loaded, is
        // not requested again.
        podcastRequested = true;
        String url = podCast.getAudioURL();
        MediaMetadataCompat metadata = mediaPlayerHelper.getMetadata();
        // The service's media id is compared with the podcast's audio URL, which is the id this
        // screen plays it under.
        String loadedUrl = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : null;
        if (url == null) {
            return;
        }
        // The same URL, still loaded and not stopped or in error, is left alone so it keeps its
        // position.
        if (url.equals(loadedUrl) && mediaPlayerHelper.isMediaLoaded()) {
            return;
        }
        mediaPlayerHelper.playFromMediaId(url, buildExtras(podCast));
        // Applied right after the start request, so new playback uses the chosen rate.
        mediaPlayerHelper.setSpeed(rate.playSpeed);
    }

    private Bundle buildExtras(PodCast podCast) {
        Bundle extras = new Bundle();
        Bundle arguments = podCast.getArguments();
        if (arguments != null) {
            // The podcast's arguments go in first, so the explicit EXTRA_* values below override
            // any keys they share.
            extras.putAll(arguments);
        }
        AbstractArea area = getArea();
        // The subtitle falls back in this order: author name, the area's title, the church name,
        // and otherwise null.
        String subtitle = StringUtils.isNotBlank(podCast.getAuthorName()) ? podCast.getAuthorName()
                : (area != null ? area.getTitle() : getChurch() != null ? getChurch().getName() : null);
        String imageUrl = podCast.hasImageURL() ? podCast.getImageURL() : null;
        extras.putString(BackgroundAudioService.EXTRA_TITLE, podCast.getTitle());
        extras.putString(BackgroundAudioService.EXTRA_SUBTITLE, subtitle);
        extras.putString(BackgroundAudioService.EXTRA_IMAGE_URL, imageUrl);
        extras.putString(BackgroundAudioService.EXTRA_CHURCH_ID, podCast.getChurch().getId());
        // Prefers the screen's own area id, and uses the podcast's area id only when the screen
        // has no area.
        extras.putString(BackgroundAudioService.EXTRA_AREA_ID, area != null ? area.getId() : podCast.getAreaId());
        extras.putString(BackgroundAudioService.EXTRA_ITEM_ID, podCast.getId());
        return extras;
    }

    @Override
    public void onConnect() {
        startPodcastIfReady();
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        // The service may still call back after the screen is destroyed; the views are not touched
        // then.
        if (metadata == null || isDestroyed()) {
            return;
        }
        titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        subtitleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        String art = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
        if (art != null) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(art)
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getBigRoundedCornersTransformation())
                    .into(imageView);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // getLong gives 0 for a missing key, so a missing or zero duration leaves the seek bar's
        // maximum and the duration text unchanged.
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        if (duration > 0) {
            // The seek bar works in milliseconds.
            seekBar.setMax((int) duration);
            // formatElapsedTime takes seconds; for example 3,725,000 ms becomes 3725 s, shown as
            // 1:02:05.
            durationView.setText(DateUtils.formatElapsedTime(duration / 1000L));
        }
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        if (isDestroyed()) {
            return;
        }
        // Removed before any repost, so only one ticker is ever queued.
        handler.removeCallbacks(ticker);
        // Read from the helper rather than from the state argument; buffering and connecting also
        // count as playing.
        boolean playing = mediaPlayerHelper.isPlaying();
        playPauseButton.setImageResource(playing ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24);
        playPauseButton.setContentDescription(getString(playing ? R.string.podcast_pause : R.string.podcast_play));
        if (state != null) {
            Bundle extras = state.getExtras();
            // A speed reported by the service replaces the local rate, keeping the button in step
            // with changes made elsewhere.
            if (extras != null && extras.containsKey(BackgroundAudioService.EXTRA_SPEED)) {
                rate = RATE.fromSpeed(extras.getFloat(BackgroundAudioService.EXTRA_SPEED));
                speedButton.setText(rate.label);
            }
        }
        showPosition();
        if (playing) {
            handler.postDelayed(ticker, TICK_MS);
        }
        if (podcastRequested && state != null && state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            // Stopped (from here, the bar or the notification): nothing left to show.
            finish();
        }
    }

    /**
     * The position the session reported, moved on by the time elapsed at the playing speed.
     */
    private void showPosition() {
        PlaybackStateCompat state = mediaPlayerHelper.getPlaybackState();
        if (state == null || state.getPosition() == PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN) {
            return;
        }
        long position = state.getPosition();
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Extrapolates from the last report. For example, a position of 60,000 ms reported
            // 2,000 ms ago at speed 1.5 gives 60,000 + 3,000 = 63,000 ms.
            position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
        }
        if (seekBar.getMax() > 0 && position > seekBar.getMax()) {
            // Clamped so the extrapolation can't run past the known duration.
            position = seekBar.getMax();
        }
        if (!userSeeking) {
            seekBar.setProgress((int) position);
        }
        positionView.setText(DateUtils.formatElapsedTime(position / 1000L));
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showPosition();
            // Reposts itself until removeCallbacks in updatePlaybackState or onStop cancels it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only user drags rewrite the text here; progress set by code leaves the text to
                // showPosition.
                positionView.setText(DateUtils.formatElapsedTime(progress / 1000L));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            // The seek is sent only when the finger lifts, in milliseconds.
            mediaPlayerHelper.seekTo(seekBar.getProgress());
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.podcast_play_pause) {
            // play() returns false when not connected, when nothing is loaded, or when already
            // playing; the branches below tell these cases apart.
            if (!mediaPlayerHelper.play()) {
                if (mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.pause();
                } else if (podCast != null) {
                    // Nothing loaded any more (stopped or failed): start this podcast again.
                    podcastRequested = false;
                    startPodcastIfReady();
                }
            }
        } else if (id == R.id.podcast_rewind) {
            mediaPlayerHelper.rewind();
        } else if (id == R.id.podcast_forward) {
            mediaPlayerHelper.fastForward();
        } else if (id == R.id.podcast_stop) {
            mediaPlayerHelper.stop();
            // The screen closes after stopping.
            finish();
        } else if (id == R.id.podcast_speed) {
            RATE[] rates = RATE.values();
            // Advances by ordinal with wraparound; for example 2x has ordinal 4, and (4 + 1) % 5 =
            // 0 gives 0.75x.
            rate = rates[(rate.ordinal() + 1) % rates.length];
            SharedPreferences.Editor editor = app.getSettings().edit();
            editor.putFloat(XTRA_SPEED, rate.playSpeed);
            // apply() writes the preference asynchronously, without blocking the UI thread.
            editor.apply();
            speedButton.setText(rate.label);
            mediaPlayerHelper.setSpeed(rate.playSpeed);
        }
    }
}

/*
 * Plays the video at the launching intent's URL in an ExoPlayer, shown through a PlayerView that
 * onCreate adds to the video panel. The player exists only between onStart and onStop. onStart
 * builds it, and onStop records the position and play-when-ready flag before releasing it, so
 * returning to the activity resumes where it left off. onSaveInstanceState writes those two values
 * into the Bundle, and onCreate reads them back after a recreation. When a subclass's onCreate
 * calls only the three-argument overload, playerView stays null and onStart builds no player.
 */
package com.vallenor.library;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallenor.library.util.StringUtils;

/**
 * Plays a video full screen with ExoPlayer. The URL and title come as extras (XTRA_VIDEO_URL,
 * XTRA_VIDEO_TITLE). Subclasses may put their own player fragment in R.id.videoPanel instead,
 * starting the activity through {@link #onCreate(Bundle, boolean, int)}.
 */
public class VideoPlayerActivity extends LibAbstractActivity<LibApplication> {

    public static final String XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";
    public static final String XTRA_VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";

    /**
     * Bundle keys for the playback position in milliseconds and the play-when-ready flag, written
     * by onSaveInstanceState and read by onCreate.
     */
    private static final String SAVEDSTATE_POSITION = "SAVEDSTATE_POSITION";
    private static final String SAVEDSTATE_PLAY_WHEN_READY = "SAVEDSTATE_PLAY_WHEN_READY";

    /** The player fragment shown in the video panel, when a subclass uses one. */
    @Nullable
    protected Fragment player;

    @Nullable
    private SimpleExoPlayer exoPlayer;
    @Nullable
    private PlayerView playerView;
    /**
     * Where playback resumes: 0 on a fresh start, then kept by releasePlayer and
     * onSaveInstanceState; stopping at 42000 ms makes the next onStart seek to 42000.
     */
    private long startPosition = 0;
    private boolean playWhenReady = true;

    /**
     * Sets up the activity (church attached or not, window feature such as
     * Window.FEATURE_ACTION_BAR_OVERLAY) without choosing any content.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState, boolean attachChurch, int windowFeature) {
        initActivityWithFeature(savedInstanceState, attachChurch, windowFeature);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onCreate(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        setTitle(getIntent().getStringExtra(XTRA_VIDEO_TITLE));

        // Null on first launch, so the defaults 0 and true stay; after a recreation the saved
        // values replace them, with the same defaults for an absent key.
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getLong(SAVEDSTATE_POSITION, 0);
            playWhenReady = savedInstanceState.getBoolean(SAVEDSTATE_PLAY_WHEN_READY, true);
        }

        // Built in code and added to the panel; onStart tests this field to decide whether this
        // activity drives its own player.
        playerView = new PlayerView(this);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.videoPanel)).addView(playerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerView != null) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        // Releasing before super.onStop reads the position while the player still exists and frees
        // it whenever the activity is hidden; onStart then builds a fresh one.
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // While a player exists its live values are saved; otherwise the values kept by
        // releasePlayer are, so the position survives state saved after onStop.
        if (exoPlayer != null) {
            startPosition = exoPlayer.getCurrentPosition();
            playWhenReady = exoPlayer.getPlayWhenReady();
        }
        outState.putLong(SAVEDSTATE_POSITION, startPosition);
        outState.putBoolean(SAVEDSTATE_PLAY_WHEN_READY, playWhenReady);
    }

    private void initializePlayer() {
        String url = getIntent().getStringExtra(XTRA_VIDEO_URL);
        // A missing or blank URL gives no player, and the exoPlayer check keeps a repeated onStart
        // from building a second one.
        if (StringUtils.isBlank(url) || exoPlayer != null) {
            return;
        }
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                errorToast(getString(R.string.video_player_error));
            }
        });
        playerView.setPlayer(exoPlayer);
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        // Seeking before prepare makes the first load start at the restored position.
        exoPlayer.seekTo(startPosition);
        exoPlayer.setPlayWhenReady(playWhenReady);
        exoPlayer.prepare();
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            startPosition = exoPlayer.getCurrentPosition();
            playWhenReady = exoPlayer.getPlayWhenReady();
            if (playerView != null) {
                // Detaching first leaves the view holding no released player.
                playerView.setPlayer(null);
            }
            exoPlayer.release();
            // Null marks the player as gone, which lets initializePlayer build a new one on the
            // next onStart.
            exoPlayer = null;
        }
    }
}

/*
 * Commands from bound in-app clients, from the media session and from media buttons all end up in
 * one session callback that drives a single ExoPlayer. After each change the service rebuilds a
 * PlaybackStateCompat from the player. It pushes that state to the session, to every registered
 * client, to the app's playing-podcast view model and to the notification. Loading a URL first
 * looks up its DownloadItem on a single background thread, then returns to the main-thread handler
 * to prepare the player. The result is dropped if another URL was chosen in the meantime. mediaUrl
 * being null is the service's shared sign that nothing is loaded, and most methods check it first.
 */
package com.vallenor.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays podcast audio with ExoPlayer behind a media session. The app's own clients
 * (MediaPlayerHelper) bind with ACTION_LOCAL_BIND and drive the player directly through the
 * LocalBinder, getting every metadata and playback-state change; media buttons, the notification
 * and other system clients (media browser) go through the session. The playback state carries the
 * playing podcast's arguments as extras. While something plays the
 * service runs in the foreground with a media notification, and the play position is written to
 * the podcast's DownloadItem.
 */
public class BackgroundAudioService extends MediaBrowserServiceCompat {
    private static final String TAG = BackgroundAudioService.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The coarse status published to the playing-podcast view model. toStatus maps session states
     * onto it, and IDLE is also set when the service is destroyed.
     */
    public enum MPSTATUS {
        IDLE, STARTED, BUFFERING, PAUSED, STOPPED, ERROR
    }

    /** Extras of playFromMediaId, echoed in the playback state. The media id is the audio URL. */
    public static final String EXTRA_TITLE = "com.vallenor.library.BackgroundAudioService.EXTRA_TITLE";
    public static final String EXTRA_SUBTITLE = "com.vallenor.library.BackgroundAudioService.EXTRA_SUBTITLE";
    public static final String EXTRA_IMAGE_URL = "com.vallenor.library.BackgroundAudioService.EXTRA_IMAGE_URL";
    /**
     * The church, area and item ids are handed to postPlayStatus with each progress save, so a
     * sender must supply them for the saved position to carry them.
     */
    public static final String EXTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String EXTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String EXTRA_ITEM_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String EXTRA_MEDIA_URL = "com.vallenor.library.BackgroundAudioService.EXTRA_MEDIA_URL";
    /**
     * The speed travels under this key both in ACTION_SET_SPEED and in the extras of every
     * published playback state.
     */
    public static final String EXTRA_SPEED = "com.vallenor.library.BackgroundAudioService.EXTRA_SPEED";

    /** Bind action of the app's own clients, answered with a LocalBinder. */
    public static final String ACTION_LOCAL_BIND = "com.vallenor.library.BackgroundAudioService.ACTION_LOCAL_BIND";

    /** Custom session action that changes the playback speed (float extra EXTRA_SPEED). */
    public static final String ACTION_SET_SPEED = "com.vallenor.library.BackgroundAudioService.ACTION_SET_SPEED";

    /**
     * The step for fast-forward and rewind. Fast-forward stops at the duration and rewind stops at
     * 0.
     */
    public static final long SKIP_MS = 15000L;

    private static final String MEDIA_ROOT_ID = "podcasts";
    private static final String CHANNEL_ID = "audio_player";
    private static final int NOTIFICATION_ID = 4101;
    /**
     * With a 1000 ms tick and a save every 5 ticks, the position of a playing item is written
     * about every 5 seconds.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000L;
    /** The position is written to the database every this many progress ticks. */
    private static final int SAVE_EVERY_TICKS = 5;

    /**
     * Gives in-app clients the service itself.
     */
    public class LocalBinder extends Binder {
        public BackgroundAudioService getService() {
            return BackgroundAudioService.this;
        }
    }

    private final LocalBinder localBinder = new LocalBinder();
    /**
     * The registered in-app listeners. They are notified from a copy of this list, so a client may
     * remove itself while it is being notified.
     */
    private final List<MediaPlayerHelper.MediaPlayerListener> clients = new ArrayList<>();
    /**
     * The last metadata and playback state published, returned to clients that connect later.
     */
    private MediaMetadataCompat currentMetadata;
    private PlaybackStateCompat currentState;

    private MediaSessionCompat mediaSession;
    private SimpleExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single background thread for DownloadItem lookups, keeping that work off the main thread.
     * It is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * URL of the loaded media, or null when nothing is loaded. It is cleared in stopPlayback.
     */
    private String mediaUrl;
    /**
     * A copy of the extras from the last playFromMediaId, plus EXTRA_MEDIA_URL. It is reset to an
     * empty bundle on stop.
     */
    private Bundle mediaExtras = new Bundle();
    /**
     * The speed applied to each new media item. It starts from the saved preference and falls back
     * to the 1x rate.
     */
    private float speed = 1.0f;
    /**
     * True while startForeground has been called and not undone, so stopForeground is not called
     * needlessly.
     */
    private boolean foreground = false;
    /**
     * Set by onPlay when it calls startService, and cleared by stopPlayback, so startService is
     * called once per playback session.
     */
    private boolean started = false;
    /**
     * Counts progress ticks; only its remainder modulo SAVE_EVERY_TICKS decides when to save.
     */
    private int ticks = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).build();
        // Speech content, with audio focus handled by the player itself because the second
        // argument is true.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build(), true);
        // The player pauses when the audio output becomes noisy, for example when headphones are
        // unplugged.
        player.setHandleAudioBecomingNoisy(true);
        player.addListener(playerListener);

        // The speed is read from the key of the player screen. Within this class it is never
        // written back.
        speed = LibApplication.getInstance().getSettings()
                .getFloat(PodCastAudioPlayerActivity.XTRA_SPEED, PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed);

        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(sessionCallback);
        // The session token lets media browser clients connect. It is set before the first state
        // is published.
        setSessionToken(mediaSession.getSessionToken());
        // With mediaUrl still null, this first state has an unknown position and offers only the
        // play-from-id and stop actions.
        updatePlaybackState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started to outlive the clients' binding while playing, and by MediaButtonReceiver with the
        // notification's and headset's media buttons.
        androidx.media.session.MediaButtonReceiver.handleIntent(mediaSession, intent);
        // If the system kills the service it is not restarted, and playback must be asked for
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The ticker is removed before the last save, so no tick runs against a released player.
        handler.removeCallbacks(progressTicker);
        saveProgress(false);
        player.removeListener(playerListener);
        player.release();
        mediaSession.setActive(false);
        mediaSession.release();
        LibApplication.getInstance().getPlayingPodcastViewModel().setPlayingStatus(MPSTATUS.IDLE);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any other bind, including one from a media browser, gets the browser service's own
        // binder.
        if (intent != null && ACTION_LOCAL_BIND.equals(intent.getAction())) {
            return localBinder;
        }
        return super.onBind(intent);
    }

    /**
     * Clients are told of every change until removed; call on the main thread.
     */
    public void addClient(MediaPlayerHelper.MediaPlayerListener client) {
        // Adding the same listener twice has no effect, so each change reaches it once.
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    public void removeClient(MediaPlayerHelper.MediaPlayerListener client) {
        clients.remove(client);
    }

    @Nullable
    public MediaMetadataCompat getMetadata() {
        return currentMetadata;
    }

    @Nullable
    public PlaybackStateCompat getPlaybackState() {
        return currentState;
    }

    // Commands of the in-app clients: the same as the session's transport controls.

    public void playFromMediaId(String url, Bundle extras) {
        sessionCallback.onPlayFromMediaId(url, extras);
    }

    public void play() {
        sessionCallback.onPlay();
    }

    public void pause() {
        sessionCallback.onPause();
    }

    public void stop() {
        sessionCallback.onStop();
    }

    public void seekTo(long position) {
        sessionCallback.onSeekTo(position);
    }

    public void fastForward() {
        sessionCallback.onFastForward();
    }

    public void rewind() {
        sessionCallback.onRewind();
    }

    public void setSpeed(float speed) {
        // The speed goes through the custom action with the same extra key a session controller
        // would send.
        Bundle extras = new Bundle();
        extras.putFloat(EXTRA_SPEED, speed);
        sessionCallback.onCustomAction(ACTION_SET_SPEED, extras);
    }

    private void publishMetadata(@Nullable MediaMetadataCompat metadata) {
        // The field is stored before clients are notified, so a client that calls getMetadata
        // during its callback already sees the new value.
        currentMetadata = metadata;
        mediaSession.setMetadata(metadata);
        for (MediaPlayerHelper.MediaPlayerListener client : new ArrayList<>(clients)) {
            client.updateMetadata(metadata);
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Only this application's own clients may connect.
        if (getPackageName().equals(clientPackageName)) {
            return new BrowserRoot(MEDIA_ROOT_ID, null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Nothing is browsable; the podcasts come from the app's screens.
        result.sendResult(new ArrayList<>());
    }

    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlayFromMediaId(String url, Bundle extras) {
            // A null id is ignored and changes nothing.
            if (url == null) {
                return;
            }
            // Only a URL that is still loaded and has not ended counts as the same media. After
            // the end or an error, the item is reloaded through the lookup below.
            if (url.equals(mediaUrl) && player.getPlaybackState() != Player.STATE_IDLE
                    && player.getPlaybackState() != Player.STATE_ENDED) {
                // Already loaded: just resume.
                onPlay();
                return;
            }
            // The old item's position is saved before mediaUrl changes, because saveProgress
            // writes under mediaUrl.
            saveProgress(false);
            mediaUrl = url;
            // The extras are copied, so later changes to the caller's bundle do not reach the
            // service.
            mediaExtras = extras != null ? new Bundle(extras) : new Bundle();
            mediaExtras.putString(EXTRA_MEDIA_URL, url);
            // The state first: clients show the new title only while media is loaded.
            updatePlaybackState(PlaybackStateCompat.STATE_CONNECTING);
            // The duration is unknown until the player is ready, so this metadata has none.
            // onPlaybackStateChanged republishes it with the duration once it is known.
            updateMetadata(C.TIME_UNSET);
            // A finished download is played from its file, and an unfinished listen resumes where
            // it stopped.
            executor.execute(() -> {
                DownloadItem item = LibApplication.getInstance().getDownloadManager().getItem(url);
                Uri uri = Uri.parse(url);
                long start = 0;
                if (item != null) {
                    // If a completed download's file is missing, playback falls back to streaming
                    // the original URL.
                    if (item.getDownloadStatus() == Status.COMPLETED.getValue()) {
                        File file = item.getLocalFile();
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                    }
                    // A progress of 0, or a listen that is already complete, starts from the
                    // beginning.
                    if (item.getPlayProgress() > 0 && !item.isPlayComplete()) {
                        start = item.getPlayProgress();
                    }
                }
                final Uri playUri = uri;
                final long startPosition = start;
                handler.post(() -> {
                    // mediaUrl is read here on the main thread. If a newer playFromMediaId or a
                    // stop has changed it, this lookup result is stale and is dropped.
                    if (!url.equals(mediaUrl)) {
                        return; // replaced meanwhile
                    }
                    player.setMediaItem(MediaItem.fromUri(playUri), startPosition);
                    player.setPlaybackParameters(new PlaybackParameters(speed));
                    // Play is asked before prepare, so the state goes straight to buffering.
                    onPlay();
                    player.prepare();
                });
            });
        }

        @Override
        public void onPlay() {
            if (mediaUrl == null) {
                return;
            }
            // After the end, play starts again from 0.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            mediaSession.setActive(true);
            if (!started) {
                // Keeps the service alive when the clients unbind.
                started = true;
                // Starting the service keeps it running after every client unbinds. Without this,
                // playback would end with the last binding.
                startService(new Intent(BackgroundAudioService.this, BackgroundAudioService.class));
            }
            player.play();
        }

        @Override
        public void onPause() {
            player.pause();
        }

        @Override
        public void onStop() {
            stopPlayback();
        }

        @Override
        public void onSeekTo(long pos) {
            // The state is published again at once, so clients get the new position without
            // waiting for a tick.
            player.seekTo(pos);
            updatePlaybackState(currentState());
        }

        @Override
        public void onFastForward() {
            long duration = player.getDuration();
            long target = player.getCurrentPosition() + SKIP_MS;
            // Example: at 50 s of a 60 s item, 50 + 15 = 65 s is clamped to 60 s. When the
            // duration is unknown, no clamp is applied.
            if (duration != C.TIME_UNSET && target > duration) {
                target = duration;
            }
            onSeekTo(target);
        }

        @Override
        public void onRewind() {
            // Example: at 10 s, 10 − 15 would be −5 s, so the seek goes to 0.
            onSeekTo(Math.max(0, player.getCurrentPosition() - SKIP_MS));
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_SET_SPEED.equals(action) && extras != null) {
                // A missing EXTRA_SPEED keeps the current speed. The new speed applies to the
                // loaded item at once and, through the field, to later items.
                speed = extras.getFloat(EXTRA_SPEED, speed);
                player.setPlaybackParameters(new PlaybackParameters(speed));
                updatePlaybackState(currentState());
            }
        }
    };

    private void stopPlayback() {
        // The order matters. The position is saved while mediaUrl and the player still hold the
        // item, and only then is the player emptied and mediaUrl cleared. The state published next
        // therefore reports STOPPED with an unknown position.
        handler.removeCallbacks(progressTicker);
        saveProgress(false);
        player.stop();
        player.clearMediaItems();
        mediaUrl = null;
        mediaExtras = new Bundle();
        publishMetadata(null);
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        mediaSession.setActive(false);
        LibApplication.getInstance().getDownloadManager().postStopPlaying();
        // The notification is removed even when the service is not in the foreground, because a
        // paused notification stays posted.
        stopForegroundCompat(true);
        started = false;
        // This ends the started state. The service is destroyed once no client is bound.
        stopSelf();
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The duration becomes known at READY, so the metadata is published again with it.
            if (state == Player.STATE_READY) {
                updateMetadata(player.getDuration());
            } else if (state == Player.STATE_ENDED) {
                // Listened to the end: the whole duration counts as played.
                saveProgress(false);
            }
            updatePlaybackState(currentState());
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updatePlaybackState(currentState());
            // Any pending tick is removed before a new one is posted, so only one ticker loop runs
            // at a time.
            handler.removeCallbacks(progressTicker);
            // Marks the item as the playing one at once (the ticker then saves every few seconds).
            saveProgress(isPlaying);
            if (isPlaying) {
                // The first tick runs at once, then one runs every PROGRESS_INTERVAL_MS.
                handler.post(progressTicker);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updatePlaybackState(currentState());
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The player is idle after an error, so playFromMediaId with the same URL reloads the
            // item instead of resuming it.
            Log.w(TAG, "Playback error for " + mediaUrl, error);
            handler.removeCallbacks(progressTicker);
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        }
    };

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updatePlaybackState(currentState());
            // Saves on ticks 5, 10, 15 and so on. The true flag marks the item as playing.
            if (++ticks % SAVE_EVERY_TICKS == 0) {
                saveProgress(true);
            }
            // The ticker reschedules itself until onIsPlayingChanged, onPlayerError, stopPlayback
            // or onDestroy removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private int currentState() {
        // With no loaded URL the state is STOPPED, whatever the player still holds.
        if (mediaUrl == null) {
            return PlaybackStateCompat.STATE_STOPPED;
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                // Buffering while play is wanted is shown as buffering. Without playWhenReady, it
                // is shown as paused.
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                // An ended item is shown as paused, and onPlay restarts it from 0.
                return PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_IDLE:
            default:
                // Idle with a player error is ERROR. Idle without one is the gap before prepare,
                // shown as connecting.
                return player.getPlayerError() != null ? PlaybackStateCompat.STATE_ERROR : PlaybackStateCompat.STATE_CONNECTING;
        }
    }

    private void updateMetadata(long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaExtras.getString(EXTRA_TITLE))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mediaExtras.getString(EXTRA_TITLE))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaExtras.getString(EXTRA_SUBTITLE))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mediaExtras.getString(EXTRA_SUBTITLE))
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, mediaExtras.getString(EXTRA_IMAGE_URL));
        // When the duration is C.TIME_UNSET, the duration key is left out.
        if (duration != C.TIME_UNSET) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }
        publishMetadata(builder.build());
    }

    private void updatePlaybackState(int state) {
        // The position is unknown when nothing is loaded or before the player exists.
        long position = player != null && mediaUrl != null ? player.getCurrentPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_STOP;
        if (mediaUrl != null) {
            // Transport actions are offered only while a URL is loaded.
            actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
                    | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;
        }
        // The extras are the media extras plus the current speed, so a client can rebuild the
        // playing podcast from the state alone.
        Bundle extras = new Bundle(mediaExtras);
        extras.putFloat(EXTRA_SPEED, speed);
        currentState = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? speed : 0f)
                .setBufferedPosition(player != null ? player.getBufferedPosition() : 0)
                .setExtras(extras)
                .build();
        mediaSession.setPlaybackState(currentState);
        for (MediaPlayerHelper.MediaPlayerListener client : new ArrayList<>(clients)) {
            client.updatePlaybackState(currentState);
        }

        LibApplication.getInstance().getPlayingPodcastViewModel().setPlayingStatus(toStatus(state));
        // The notification follows every state change.
        updateNotification(state);
    }

    private static MPSTATUS toStatus(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                return MPSTATUS.STARTED;
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                return MPSTATUS.BUFFERING;
            case PlaybackStateCompat.STATE_PAUSED:
                return MPSTATUS.PAUSED;
            case PlaybackStateCompat.STATE_STOPPED:
                return MPSTATUS.STOPPED;
            case PlaybackStateCompat.STATE_ERROR:
                return MPSTATUS.ERROR;
            default:
                return MPSTATUS.IDLE;
        }
    }

    /**
     * Writes the current position and duration to the item of the playing URL.
     */
    private void saveProgress(boolean playing) {
        if (mediaUrl == null || player == null) {
            return;
        }
        long duration = player.getDuration();
        // Once the item has ended, the full duration is saved instead of the current position.
        // Example: a 60 000 ms item saves position 60 000.
        long position = player.getPlaybackState() == Player.STATE_ENDED && duration != C.TIME_UNSET
                ? duration : player.getCurrentPosition();
        DownloadManager manager = LibApplication.getInstance().getDownloadManager();
        // The playing flag is true when the caller says so or when the player is playing. An
        // unknown duration is passed as -1.
        manager.postPlayStatus(mediaUrl,
                mediaExtras.getString(EXTRA_CHURCH_ID),
                mediaExtras.getString(EXTRA_AREA_ID),
                mediaExtras.getString(EXTRA_ITEM_ID),
                mediaExtras.getString(EXTRA_TITLE),
                playing || player.isPlaying(),
                duration == C.TIME_UNSET ? -1 : duration,
                position);
    }

    private void updateNotification(int state) {
        // PLAYING, BUFFERING and CONNECTING keep the service in the foreground. Any other state
        // only posts the notification.
        boolean active = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING;
        // With no URL, as after a stop, nothing is posted, so the cancel in stopPlayback is not
        // undone.
        if (mediaUrl == null) {
            return;
        }
        // The pause button is shown while playing or buffering, and the play button otherwise.
        Notification notification = buildNotification(state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_BUFFERING);
        if (active) {
            startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            // Paused: the notification stays, but the service may be stopped by the system.
            stopForegroundCompat(false);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void stopForegroundCompat(boolean removeNotification) {
        // stopForeground runs when the service was in the foreground, or when the notification
        // must be removed anyway.
        if (foreground || removeNotification) {
            stopForeground(removeNotification);
            foreground = false;
        }
        if (removeNotification) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private Notification buildNotification(boolean playing) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once, on API 26 and later, at low importance, so its updates make
        // no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.podcast_player_channel_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(this, PodCastAudioPlayerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtras(mediaExtras);
        // FLAG_UPDATE_CURRENT puts the current podcast's extras into the pending intent each time
        // the notification is built.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Swiping the notification away sends a stop media button, which reaches onStop through
        // onStartCommand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_black_24dp)
                .setContentTitle(mediaExtras.getString(EXTRA_TITLE))
                .setContentText(mediaExtras.getString(EXTRA_SUBTITLE))
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                        PlaybackStateCompat.ACTION_STOP));
        if (playing) {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_baseline_pause_24, getString(R.string.podcast_pause),
                    androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)));
        } else {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_baseline_play_arrow_24, getString(R.string.podcast_play),
                    androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)));
        }
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop_24dp, getString(R.string.podcast_stop),
                androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)));
        // The compact view shows action 0 (play or pause) and action 1 (stop).
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1));
        return builder.build();
    }
}

package com.vallenor.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Client side of BackgroundAudioService: connects through a media browser, forwards the session's
 * metadata and playback state to its listener, and sends play, pause and stop commands. Must be
 * used from the main thread.
 */
public class MediaPlayerHelper {
    private static final String TAG = MediaPlayerHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    public interface MediaPlayerListener {
        void onConnect();

        void updateMetadata(MediaMetadataCompat metadata);

        void updatePlaybackState(PlaybackStateCompat state);
    }

    private final Context context;
    private final MediaPlayerListener listener;
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean connecting = false;

    public MediaPlayerHelper(Context context, MediaPlayerListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * The activity whose media controller (volume keys, media buttons) follows the session.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        attachControllerToActivity();
    }

    private void attachControllerToActivity() {
        Activity activity = currentActivity.get();
        if (activity != null && mediaController != null) {
            MediaControllerCompat.setMediaController(activity, mediaController);
        }
    }

    /**
     * Connects once; when already connected the listener gets the current metadata and state
     * again, so a newly shown screen can draw them.
     */
    public void connectToService() {
        if (mediaController != null) {
            attachControllerToActivity();
            listener.onConnect();
            listener.updateMetadata(mediaController.getMetadata());
            listener.updatePlaybackState(mediaController.getPlaybackState());
            return;
        }
        if (connecting) {
            return;
        }
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context,
                    new ComponentName(context, BackgroundAudioService.class), connectionCallback, null);
        }
        connecting = true;
        mediaBrowser.connect();
    }

    /**
     * Stops listening and disconnects; playback itself goes on in the service.
     */
    public void disconnectFromSever() {
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        if (mediaBrowser != null && (connecting || mediaBrowser.isConnected())) {
            mediaBrowser.disconnect();
        }
        connecting = false;
    }

    @Nullable
    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    @Nullable
    public PlaybackStateCompat getPlaybackState() {
        return mediaController != null ? mediaController.getPlaybackState() : null;
    }

    @Nullable
    public MediaMetadataCompat getMetadata() {
        return mediaController != null ? mediaController.getMetadata() : null;
    }

    private int getState() {
        PlaybackStateCompat state = getPlaybackState();
        return state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
    }

    /**
     * True while something is loaded in the player, playing or not.
     */
    public boolean isMediaLoaded() {
        int state = getState();
        return mediaController != null && mediaController.getMetadata() != null
                && state != PlaybackStateCompat.STATE_NONE && state != PlaybackStateCompat.STATE_STOPPED
                && state != PlaybackStateCompat.STATE_ERROR;
    }

    public boolean isPlaying() {
        int state = getState();
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING;
    }

    public boolean isPaused() {
        return getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    /**
     * Resumes the loaded media. False when nothing was started: not connected, nothing loaded or
     * already playing.
     */
    public boolean play() {
        if (mediaController == null || !isMediaLoaded() || isPlaying()) {
            return false;
        }
        mediaController.getTransportControls().play();
        return true;
    }

    /**
     * Loads and plays an audio URL; the extras (BackgroundAudioService.EXTRA_*) describe it.
     */
    public boolean playFromMediaId(String url, Bundle extras) {
        if (mediaController == null) {
            return false;
        }
        mediaController.getTransportControls().playFromMediaId(url, extras);
        return true;
    }

    public void pause() {
        if (mediaController != null) {
            mediaController.getTransportControls().pause();
        }
    }

    public void stop() {
        if (mediaController != null) {
            mediaController.getTransportControls().stop();
        }
    }

    public void seekTo(long position) {
        if (mediaController != null) {
            mediaController.getTransportControls().seekTo(position);
        }
    }

    public void fastForward() {
        if (mediaController != null) {
            mediaController.getTransportControls().fastForward();
        }
    }

    public void rewind() {
        if (mediaController != null) {
            mediaController.getTransportControls().rewind();
        }
    }

    public void setSpeed(float speed) {
        if (mediaController != null) {
            Bundle extras = new Bundle();
            extras.putFloat(BackgroundAudioService.EXTRA_SPEED, speed);
            mediaController.getTransportControls().sendCustomAction(BackgroundAudioService.ACTION_SET_SPEED, extras);
        }
    }

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            connecting = false;
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            mediaController.registerCallback(controllerCallback);
            attachControllerToActivity();
            listener.onConnect();
            listener.updateMetadata(mediaController.getMetadata());
            listener.updatePlaybackState(mediaController.getPlaybackState());
        }

        @Override
        public void onConnectionSuspended() {
            connecting = false;
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
                mediaController = null;
            }
            listener.updatePlaybackState(null);
        }

        @Override
        public void onConnectionFailed() {
            connecting = false;
            Log.w(TAG, "onConnectionFailed()");
        }
    };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            listener.updateMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            listener.updatePlaybackState(state);
        }

        @Override
        public void onSessionDestroyed() {
            connectionCallback.onConnectionSuspended();
        }
    };
}

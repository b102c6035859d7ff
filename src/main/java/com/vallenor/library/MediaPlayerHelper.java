package com.vallenor.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Client side of BackgroundAudioService: binds to it (ACTION_LOCAL_BIND), forwards its metadata
 * and playback state to the listener, and sends play, pause and stop commands. The current
 * activity also gets a media controller of the service's session (volume keys, media buttons).
 * Must be used from the main thread.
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
    private BackgroundAudioService service;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean bound = false;

    public MediaPlayerHelper(Context context, MediaPlayerListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * The activity whose media controller follows the session.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        attachControllerToActivity();
    }

    private void attachControllerToActivity() {
        Activity activity = currentActivity.get();
        if (activity != null && service != null && service.getSessionToken() != null) {
            MediaControllerCompat.setMediaController(activity, new MediaControllerCompat(context, service.getSessionToken()));
        }
    }

    /**
     * Binds once (creating the service when needed); when already connected the listener gets
     * the current metadata and state again, so a newly shown screen can draw them.
     */
    public void connectToService() {
        if (service != null) {
            attachControllerToActivity();
            notifyConnected();
            return;
        }
        if (bound) {
            return;
        }
        Intent intent = new Intent(context, BackgroundAudioService.class);
        intent.setAction(BackgroundAudioService.ACTION_LOCAL_BIND);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops listening and unbinds; playback itself goes on in the service.
     */
    public void disconnectFromSever() {
        if (service != null) {
            service.removeClient(listener);
            service = null;
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    private void notifyConnected() {
        listener.onConnect();
        listener.updateMetadata(service.getMetadata());
        listener.updatePlaybackState(service.getPlaybackState());
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof BackgroundAudioService.LocalBinder)) {
                return;
            }
            service = ((BackgroundAudioService.LocalBinder) binder).getService();
            service.addClient(listener);
            attachControllerToActivity();
            notifyConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            listener.updatePlaybackState(null);
        }
    };

    /**
     * Non-null while connected.
     */
    @Nullable
    public BackgroundAudioService getService() {
        return service;
    }

    @Nullable
    public PlaybackStateCompat getPlaybackState() {
        return service != null ? service.getPlaybackState() : null;
    }

    @Nullable
    public MediaMetadataCompat getMetadata() {
        return service != null ? service.getMetadata() : null;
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
        return getMetadata() != null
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
        if (service == null || !isMediaLoaded() || isPlaying()) {
            return false;
        }
        service.play();
        return true;
    }

    /**
     * Loads and plays an audio URL; the extras (BackgroundAudioService.EXTRA_*) describe it.
     */
    public boolean playFromMediaId(String url, Bundle extras) {
        if (service == null) {
            return false;
        }
        service.playFromMediaId(url, extras);
        return true;
    }

    public void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    public void seekTo(long position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    public void fastForward() {
        if (service != null) {
            service.fastForward();
        }
    }

    public void rewind() {
        if (service != null) {
            service.rewind();
        }
    }

    public void setSpeed(float speed) {
        if (service != null) {
            service.setSpeed(speed);
        }
    }
}

package com.vallenor.library.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.LibApplication;
import com.vallenor.library.downloadManager.db.DownloadItem;

/**
 * Application-wide state of the audio player: the item being played (the stored DownloadItem
 * flagged as playing) and the player's status, which the audio service reports.
 */
public class PlayingPodcastViewModel extends AndroidViewModel {

    private final LibApplication application;
    private LiveData<DownloadItem> playingItem;
    private final MutableLiveData<BackgroundAudioService.MPSTATUS> playingStatus =
            new MutableLiveData<>(BackgroundAudioService.MPSTATUS.IDLE);

    public PlayingPodcastViewModel(@NonNull LibApplication application) {
        super(application);
        this.application = application;
    }

    /**
     * Created on first use, so the database is not touched while the application starts.
     */
    public synchronized LiveData<DownloadItem> getPlayingItem() {
        if (playingItem == null) {
            playingItem = application.getDatabase().downloadItemDao().getLivePlayingItem();
        }
        return playingItem;
    }

    public LiveData<BackgroundAudioService.MPSTATUS> getPlayingStatus() {
        return playingStatus;
    }

    /**
     * Callable from any thread.
     */
    public void setPlayingStatus(BackgroundAudioService.MPSTATUS status) {
        playingStatus.postValue(status);
    }
}

package com.vallenor.library.downloadManager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.downloadManager.db.DownloadItem;

/**
 * Gives screens the stored download state of podcast files, as LiveData from the download manager.
 */
public class DownloadItemViewModel extends AndroidViewModel {

    public DownloadItemViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The item for this church and URL; the value is null while nothing is stored.
     */
    public LiveData<DownloadItem> getDownloadItem(String churchId, @Nullable String url) {
        return ((LibApplication) getApplication()).getDownloadManager().getDownloadItem(churchId, url);
    }
}

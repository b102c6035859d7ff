package com.vallenor.library.downloadManager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.model.PodCast;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads podcast audio files with Fetch and keeps one DownloadItem row per URL in Room with the
 * download status, size and progress, and the play progress reported by the audio service. Every
 * database write runs on one background thread, in the order it was posted.
 */
public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication application;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Fetch fetch;
    private String currentChurchId;

    public DownloadManager(LibApplication application) {
        this.application = application;
    }

    private DownloadItemDao getDao() {
        return application.getDatabase().downloadItemDao();
    }

    /**
     * Called once from the application's background initialization.
     */
    public synchronized void init(String homeChurchId) {
        currentChurchId = homeChurchId;
        getFetch();
    }

    private synchronized Fetch getFetch() {
        if (fetch == null) {
            FetchConfiguration configuration = new FetchConfiguration.Builder(application)
                    .setDownloadConcurrentLimit(2)
                    .setNamespace(TAG)
                    .build();
            fetch = Fetch.Impl.getInstance(configuration);
            fetch.addListener(fetchListener);
        }
        return fetch;
    }

    public void setCurrentChurch(String churchId) {
        currentChurchId = churchId;
    }

    public String getCurrentChurch() {
        return currentChurchId;
    }

    /**
     * Room LiveData of the item stored for this church and URL; its value is null while there is
     * none.
     */
    public LiveData<DownloadItem> getDownloadItem(String churchId, String url) {
        return getDao().getLiveItem(churchId, url);
    }

    /**
     * Runs on the calling thread, which must not be the main thread.
     */
    public List<DownloadItem> getPlayedItems(String churchId) {
        return getDao().getPlayedItems(churchId);
    }

    public void postDownloadPodcasts(@Nullable AbstractArea inArea, PodCast podCast) {
        executor.execute(() -> download(podCast, inArea));
    }

    /**
     * Stores (or reuses) the item for the podcast's audio URL and enqueues its file. Runs on the
     * calling thread, which must not be the main thread.
     */
    public void download(PodCast podCast, @Nullable AbstractArea inArea) {
        String url = podCast.getAudioURL();
        if (url == null) {
            return;
        }
        String areaId = inArea != null ? inArea.getId() : podCast.getAreaId();
        DownloadItemDao dao = getDao();
        DownloadItem item = dao.getItem(url);
        if (item == null) {
            String title = podCast.getTitle() != null ? podCast.getTitle() : "";
            item = new DownloadItem(url, podCast.getChurch().getId(), areaId != null ? areaId : "", podCast.getId(), title);
        }
        File localFile = item.getLocalFile();
        Request request = new Request(url, localFile.getAbsolutePath());
        item.setDownloadManagerId(request.getId());
        item.setDownloadStatus(Status.ADDED);
        item.setDownloadedBytes(0);
        item.setErrorCode(Error.NONE.getValue());
        item.setLastUpdate(new Date());
        dao.insert(item);
        if (DEBUG) Log.d(TAG, "download() " + url + " -> " + localFile);
        getFetch().enqueue(request, updatedRequest -> {
        }, error -> executor.execute(() -> {
            DownloadItem failed = getDao().getItem(url);
            if (failed != null) {
                failed.setDownloadStatus(Status.FAILED);
                failed.setErrorCode(error.getValue());
                failed.setLastUpdate(new Date());
                getDao().update(failed);
            }
        }));
    }

    /**
     * Stops a queued or running download, or removes a finished one: the Fetch download, the
     * local file and the stored item all go (see removeDownload).
     */
    public void cancelDownload(@NonNull DownloadItem downloadItem) {
        executor.execute(() -> {
            DownloadItemDao dao = getDao();
            DownloadItem stored = dao.getItem(downloadItem.getUrl());
            removeDownload(dao, stored != null ? stored : downloadItem);
        });
    }

    /**
     * Deletes the Fetch download and the file of an item. The item goes too, unless it holds play
     * progress: then only its download state is reset.
     */
    private void removeDownload(DownloadItemDao dao, DownloadItem item) {
        if (item.getDownloadManagerId() != -1) {
            getFetch().delete(item.getDownloadManagerId());
        }
        File localFile = item.getLocalFile();
        if (localFile.exists() && !localFile.delete()) {
            Log.w(TAG, "removeDownload() unable to delete " + localFile);
        }
        if (item.getPlayProgress() > 0) {
            item.setDownloadManagerId(-1);
            item.setDownloadStatus(Status.NONE);
            item.setDownloadedBytes(0);
            item.setLastUpdate(new Date());
            dao.update(item);
        } else {
            dao.delete(item);
        }
    }

    /**
     * Removes the downloaded files of one area (a sermon series) and their stored download state;
     * the play progress of those items is kept. Posted to the background thread.
     */
    public void deleteDownloads(String churchId, String areaId) {
        executor.execute(() -> {
            DownloadItemDao dao = getDao();
            for (DownloadItem item : dao.getAreaItems(churchId, areaId)) {
                removeDownload(dao, item);
            }
        });
    }

    /**
     * Restores the play progress of one item from the user's backed-up data. A null item is looked
     * up by URL, and created when none is stored. Runs on the calling thread.
     */
    public void restoreDownloadStatus(@Nullable DownloadItem item, String url, String churchId, String areaId,
                                      String itemId, String title, boolean isPlaying,
                                      long playDuration, long playProgress, @Nullable Date lastPlayUpdate) {
        DownloadItemDao dao = getDao();
        if (item == null) {
            item = dao.getItem(url);
        }
        if (item == null) {
            item = new DownloadItem(url, churchId, areaId, itemId, title);
        }
        item.setPlaying(isPlaying);
        item.setPlayDuration(playDuration);
        item.setPlayProgress(playProgress);
        item.lastPlayUpdate = lastPlayUpdate;
        dao.insert(item);
    }

    /**
     * Records where playback of a podcast is. Starting one item clears the playing flag of every
     * other item. Posted to the background thread.
     */
    public void postPlayStatus(String url, String churchId, String areaId, String itemId, String title,
                               boolean isPlaying, long playDuration, long playProgress) {
        executor.execute(() -> {
            DownloadItemDao dao = getDao();
            if (isPlaying) {
                for (DownloadItem other : dao.getPlayingItems()) {
                    if (!other.getUrl().equals(url)) {
                        other.setPlaying(false);
                        dao.update(other);
                    }
                }
            }
            DownloadItem item = dao.getItem(url);
            if (item == null) {
                item = new DownloadItem(url, churchId, areaId != null ? areaId : "", itemId, title != null ? title : "");
            }
            item.setPlaying(isPlaying);
            if (playDuration > 0) {
                item.setPlayDuration(playDuration);
            }
            if (playProgress >= 0) {
                item.setPlayProgress(playProgress);
            }
            item.setLastPlayUpdate(new Date());
            dao.insert(item);
        });
    }

    /**
     * Clears the playing flag of every item, for example when the audio service stops.
     */
    public void postStopPlaying() {
        executor.execute(() -> {
            DownloadItemDao dao = getDao();
            for (DownloadItem item : dao.getPlayingItems()) {
                item.setPlaying(false);
                dao.update(item);
            }
        });
    }

    /**
     * The stored item for a URL, read on the calling thread (not the main thread).
     */
    @Nullable
    public DownloadItem getItem(String url) {
        return getDao().getItem(url);
    }

    /**
     * Removes every stored item, together with its Fetch download and file. Runs on the calling
     * thread.
     */
    public void deleteAll() {
        DownloadItemDao dao = getDao();
        for (DownloadItem item : dao.getAll()) {
            if (item.getDownloadManagerId() != -1) {
                getFetch().delete(item.getDownloadManagerId());
            }
        }
        dao.deleteAll();
    }

    private void updateFromDownload(@NonNull Download download) {
        executor.execute(() -> {
            DownloadItemDao dao = getDao();
            DownloadItem item = dao.getItemByDownloadManagerId(download.getId());
            if (item == null) {
                // Deleted by cancelDownload, or not one of ours.
                return;
            }
            item.setDownloadStatus(download.getStatus());
            item.setDownloadedBytes(download.getDownloaded());
            if (download.getTotal() > 0) {
                item.setSize(download.getTotal());
            }
            item.setErrorCode(download.getError() != null ? download.getError().getValue() : Error.NONE.getValue());
            item.setLastUpdate(new Date());
            dao.update(item);
        });
    }

    private final AbstractFetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onAdded(@NonNull Download download) {
            updateFromDownload(download);
        }

        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
            updateFromDownload(download);
        }

        @Override
        public void onStarted(@NonNull Download download) {
            updateFromDownload(download);
        }

        @Override
        public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            updateFromDownload(download);
        }

        @Override
        public void onCompleted(@NonNull Download download) {
            updateFromDownload(download);
        }

        @Override
        public void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable) {
            updateFromDownload(download);
        }

        @Override
        public void onPaused(@NonNull Download download) {
            updateFromDownload(download);
        }

        @Override
        public void onResumed(@NonNull Download download) {
            updateFromDownload(download);
        }

        @Override
        public void onCancelled(@NonNull Download download) {
            updateFromDownload(download);
        }
    };
}

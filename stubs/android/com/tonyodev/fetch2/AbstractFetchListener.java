// Stand-in for Fetch2's com.tonyodev.fetch2.AbstractFetchListener (library not served here): a
// FetchListener that ignores every event; subclasses override the ones they need.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractFetchListener implements FetchListener {
    @Override
    public void onAdded(@NonNull Download download) {
    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
    }

    /**
     * Fetch2's own onStarted also receives the download's blocks and their total count; this stub
     * passes only the download.
     */
    @Override
    public void onStarted(@NonNull Download download) {
    }

    @Override
    public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(@NonNull Download download) {
    }

    @Override
    public void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable) {
    }

    @Override
    public void onPaused(@NonNull Download download) {
    }

    @Override
    public void onResumed(@NonNull Download download) {
    }

    @Override
    public void onCancelled(@NonNull Download download) {
    }

    @Override
    public void onRemoved(@NonNull Download download) {
    }

    @Override
    public void onDeleted(@NonNull Download download) {
    }
}

package com.vallenor.library.features.sermonseries;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PodCast;

/**
 * Pull-to-refresh list of the sermons of a series, with their play and download buttons.
 */
public class SermonSeriesFragment extends AbstractPullToRefreshListAreaFragment<PodCast, SermonSeriesArea,
        SermonSeriesFragment, SermonSeriesPodcastHolder> {
    private static final boolean DEBUG = false;
    private static final String TAG = SermonSeriesFragment.class.getSimpleName();

    /**
     * The rows observe their download state through it.
     */
    public DownloadItemViewModel downloadManager;

    public static SermonSeriesFragment newInstance(Bundle args) {
        SermonSeriesFragment fragment = new SermonSeriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = new ViewModelProvider(this).get(DownloadItemViewModel.class);
    }

    @Override
    protected SermonSeriesAdapter createAdapter(Bundle savedInstanceState) {
        return new SermonSeriesAdapter(this);
    }

    /**
     * Stops the download of a sermon, or deletes its downloaded file.
     */
    public void cancelDownload(DownloadItem downloadItem) {
        if (downloadItem != null) {
            application.getDownloadManager().cancelDownload(downloadItem);
        }
    }
}

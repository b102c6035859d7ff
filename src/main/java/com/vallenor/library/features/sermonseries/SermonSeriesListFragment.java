package com.vallenor.library.features.sermonseries;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;

/**
 * Pull-to-refresh list of the series of a series list. A tap opens the series; the long-press
 * menu deletes the series' downloaded sermons.
 */
public class SermonSeriesListFragment extends AbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea,
        SermonSeriesListFragment, SermonSeriesListItemHolder> {
    private static final boolean DEBUG = false;
    private static final String TAG = SermonSeriesListFragment.class.getSimpleName();

    public static SermonSeriesListFragment newInstance(Bundle args) {
        SermonSeriesListFragment fragment = new SermonSeriesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SermonSeriesListAdapter createAdapter(Bundle savedInstanceState) {
        return new SermonSeriesListAdapter(this);
    }

    /**
     * A series is an area: it is opened as one, over the list.
     */
    @Override
    public void selectEntry(SermonSeriesArea entry) {
        if (entry != null && isLiveFragment()) {
            owner.selectRightSubArea(entry, null);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_sermonserielist_item_delete) {
            // The row put its adapter position in the group id.
            SermonSeriesArea series = adapter != null ? adapter.getItem(item.getGroupId()) : null;
            if (series != null && getChurch() != null) {
                application.getDownloadManager().deleteDownloads(getChurch().getId(), series.getId());
                owner.infoToast(R.string.fragment_sermonseries_sermon_item_delete_download);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
}

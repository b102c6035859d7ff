/*
 * Creates the rows of a VideosFragment list, each a VideoHolder over the generic image list item
 * layout. Everything besides creating holders comes from AbstractAreaItemsAdapter.
 */
package com.vallenor.library.features.videos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Video;

/**
 * The rows of a videos list.
 */
public class VideoAdapter extends AbstractAreaItemsAdapter<Video, VideosArea, VideoHolder, VideosFragment> {

    public VideoAdapter(VideosFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so it gets parent's layout
        // params and the RecyclerView attaches it itself.
        return new VideoHolder(ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
    }
}

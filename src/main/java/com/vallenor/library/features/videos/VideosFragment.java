/*
 * Shows a VideosArea's videos through the pull-to-refresh area list base class, which gets its
 * adapter from createAdapter.
 */
package com.vallenor.library.features.videos;

import android.os.Bundle;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Video;

/**
 * Pull-to-refresh list of a VideosArea's videos. A tap opens the video's detail screen.
 */
public class VideosFragment extends StylableAbstractPullToRefreshListAreaFragment<Video, VideosArea, VideosFragment, VideoHolder> {

    public static VideosFragment newInstance(Bundle args) {
        VideosFragment result = new VideosFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    protected VideoAdapter createAdapter(Bundle savedInstanceState) {
        // Builds a new VideoAdapter on each call, holding this fragment so its rows can reach it.
        return new VideoAdapter(this);
    }
}

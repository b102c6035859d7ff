/*
 * Gives the videos area the shared VideosRepository, which loads the feed's Video entries, and a
 * VideosFragment built from the area's arguments to show them.
 */
package com.vallenor.library.area

import com.vallenor.library.features.videos.VideosFragment
import com.vallenor.library.features.videos.VideosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Video
import com.vallenor.library.repository.FeedRepository

/**
 * Area listing the church's videos, read from its feed.
 */
class VideosArea(church: Church, id: String) :
    AbstractFeedArea<Video, VideosFragment>(church, AREA_TYPE, id, null) {

    /**
     * The unchecked cast lets the single VideosRepository object fill the repository type the base
     * feed area declares.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Video>, Video>
        get() = VideosRepository as FeedRepository<AbstractBasicFeedArea<Video>, Video>

    override fun getFragment(): VideosFragment? {
        return VideosFragment.newInstance(arguments)
    }

    companion object {
        const val AREA_TYPE = "videos"
    }
}

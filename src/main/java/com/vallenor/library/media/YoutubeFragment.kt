/*
 * Builds YouTube's embed URL from the video id and start second stored in the arguments, for
 * WebVideoFragment to load.
 */
package com.vallenor.library.media

import android.os.Bundle

/**
 * Plays a YouTube video (by id) in YouTube's embedded web player, from startAtSeconds.
 */
class YoutubeFragment : WebVideoFragment() {

    override fun playerUrl(): String? {
        // A missing id gives null, which leaves the player blank.
        val id = requireArguments().getString(ARG_VIDEO_ID) ?: return null
        val start = requireArguments().getInt(ARG_START_AT)
        // Id "abcdefghijk" with start 90 gives
        // ".../embed/abcdefghijk?autoplay=1&playsinline=1&start=90"; a missing start reads as 0.
        return "https://www.youtube.com/embed/$id?autoplay=1&playsinline=1&start=$start"
    }

    companion object {
        private const val ARG_VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.VIDEO_ID"
        private const val ARG_START_AT = "com.vallenor.library.media.YoutubeFragment.START_AT"

        @JvmStatic
        fun newInstance(videoId: String?, startAtSeconds: Int): YoutubeFragment =
            YoutubeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VIDEO_ID, videoId)
                    putInt(ARG_START_AT, startAtSeconds)
                }
            }
    }
}

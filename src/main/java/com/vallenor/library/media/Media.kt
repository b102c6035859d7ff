package com.vallenor.library.media

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A playable video: its URL and, optionally, a title. Knows which player suits the URL: YouTube,
 * a web (HTML5) player page for hosts that only play in a browser, or ExoPlayer for direct media.
 */
class Media @JvmOverloads constructor(val url: String?, val title: String? = null) {

    /**
     * Something that has a video to play.
     */
    interface MediaProvider {
        fun getMedia(): Media?

        /**
         * Extras for the player activity; the media parameters are added to them.
         */
        fun getMediaArguments(): Bundle
    }

    /**
     * Puts the URL and title where VideoPlayerActivity reads them.
     */
    fun addMediaParameters(arguments: Bundle) {
        arguments.putString(XTRA_VIDEO_URL, url)
        if (title != null) arguments.putString(XTRA_VIDEO_TITLE, title)
    }

    /**
     * A fragment that shows this video in place (inside a detail screen), with the player that
     * suits its URL.
     */
    fun getPreviewFragment(activity: Activity): Fragment {
        return when {
            isYoutubeVideo(url) -> YoutubeFragment.newInstance(getYoutubeId(url), 0)
            isHTML5Video(url) && getHTML5PlayerUrl(url) != null -> HTML5VideoFragment.newInstance(getHTML5PlayerUrl(url)!!, 0)
            else -> ExoPlayerFragment.newInstance(url, false)
        }
    }

    companion object {
        const val XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL"
        const val XTRA_VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE"

        private val YOUTUBE_ID = Regex(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|live/|shorts/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})"
        )
        private val VIMEO_ID = Regex("^(?:https?://)?(?:www\\.|player\\.)?vimeo\\.com/(?:video/)?(\\d+)")
        private val FACEBOOK_VIDEO = Regex("^(?:https?://)?(?:www\\.|m\\.)?(?:facebook\\.com|fb\\.watch)/.*", RegexOption.IGNORE_CASE)

        @JvmStatic
        fun isYoutubeVideo(url: String?): Boolean = url != null && YOUTUBE_ID.containsMatchIn(url.trim())

        /**
         * The 11-character video id of a YouTube link, or null.
         */
        @JvmStatic
        fun getYoutubeId(url: String?): String? = url?.let { YOUTUBE_ID.find(it.trim())?.groupValues?.get(1) }

        /**
         * True for links that play only in a web player (Vimeo, Facebook).
         */
        @JvmStatic
        fun isHTML5Video(url: String?): Boolean =
            url != null && (VIMEO_ID.containsMatchIn(url.trim()) || FACEBOOK_VIDEO.matches(url.trim()))

        /**
         * The embeddable player page for a web-player link, or null when there is none.
         */
        @JvmStatic
        fun getHTML5PlayerUrl(url: String?): String? {
            if (url == null) return null
            val trimmed = url.trim()
            VIMEO_ID.find(trimmed)?.let { return "https://player.vimeo.com/video/" + it.groupValues[1] }
            if (FACEBOOK_VIDEO.matches(trimmed)) {
                val href = if (trimmed.startsWith("http")) trimmed else "https://$trimmed"
                return "https://www.facebook.com/plugins/video.php?href=" + Uri.encode(href) + "&show_text=false"
            }
            return null
        }
    }
}

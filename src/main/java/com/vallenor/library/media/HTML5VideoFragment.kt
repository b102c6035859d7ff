package com.vallenor.library.media

import android.os.Bundle

/**
 * Plays a video in its host's web player page (e.g. Vimeo, Facebook), from startAtSeconds.
 */
class HTML5VideoFragment : WebVideoFragment() {

    override fun playerUrl(): String? {
        val url = requireArguments().getString(ARG_URL) ?: return null
        val start = requireArguments().getInt(ARG_START_AT)
        // Vimeo and most web players take the start offset as a "#t=" fragment.
        return if (start > 0) "$url#t=${start}s" else url
    }

    companion object {
        private const val ARG_URL = "com.vallenor.library.media.HTML5VideoFragment.URL"
        private const val ARG_START_AT = "com.vallenor.library.media.HTML5VideoFragment.START_AT"

        @JvmStatic
        fun newInstance(url: String, startAtSeconds: Int): HTML5VideoFragment =
            HTML5VideoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putInt(ARG_START_AT, startAtSeconds)
                }
            }
    }
}

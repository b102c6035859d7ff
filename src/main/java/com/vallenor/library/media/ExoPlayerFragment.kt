/*
 * Ties the player's life to the fragment's started period. onStart builds and starts a player for
 * the URL argument; onStop records the position and releases the player, so no player exists while
 * the fragment is stopped. startPosition carries the position across stop and start, and the saved
 * state bundle carries it across recreation. The PlayerView lives with the fragment's view and
 * only borrows each player.
 */
package com.vallenor.library.media

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays a video URL (direct media) with ExoPlayer, starting at once. Full screen fits the whole
 * video in the screen; embedded it fills the width of its panel.
 */
class ExoPlayerFragment : Fragment() {

    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private var startPosition = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A recreated fragment resumes from its saved position; otherwise playback starts at 0 ms.
        startPosition = savedInstanceState?.getLong(STATE_POSITION) ?: 0L
        val view = PlayerView(requireContext())
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.keepScreenOn = true
        view.resizeMode = if (requireArguments().getBoolean(ARG_FULL_SCREEN))
            AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        playerView = view
        return view
    }

    override fun onStart() {
        super.onStart()
        // Given newInstance(null, ...), the fragment shows an empty view and never builds a
        // player.
        val url = requireArguments().getString(ARG_URL) ?: return
        player = SimpleExoPlayer.Builder(requireContext()).build().also {
            playerView?.player = it
            it.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            // Seeking before prepare makes playback begin at the restored position.
            it.seekTo(startPosition)
            it.playWhenReady = true
            it.prepare()
        }
    }

    override fun onStop() {
        player?.let {
            startPosition = it.currentPosition
            // The view is detached before release so it does not keep a released player.
            playerView?.player = null
            it.release()
        }
        player = null
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // While the fragment is started, the live position is saved; once it is stopped, the value
        // that onStop recorded is saved.
        outState.putLong(STATE_POSITION, player?.currentPosition ?: startPosition)
    }

    override fun onDestroyView() {
        // Clears the reference to the destroyed view; the next onCreateView sets a new one.
        playerView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_URL = "com.vallenor.library.media.ExoPlayerFragment.URL"
        private const val ARG_FULL_SCREEN = "com.vallenor.library.media.ExoPlayerFragment.FULL_SCREEN"
        private const val STATE_POSITION = "ExoPlayerFragment.POSITION"

        @JvmStatic
        fun newInstance(url: String?, fullScreen: Boolean): ExoPlayerFragment =
            ExoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putBoolean(ARG_FULL_SCREEN, fullScreen)
                }
            }
    }
}

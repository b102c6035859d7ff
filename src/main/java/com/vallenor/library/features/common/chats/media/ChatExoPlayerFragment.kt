/*
 * Plays one video in a fragment. The player is built in onStart and released in onStop, so nothing
 * plays while the fragment is stopped. The playback position passes from onStop to the next
 * onStart through startPosition, and across recreation through the saved state that onCreateView
 * reads. newInstance supplies the arguments that hold the video url and the reaction extras.
 */
package com.vallenor.library.features.common.chats.media

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.vallenor.library.LibApplication
import com.vallenor.library.R

/**
 * Plays the video of a chat message (XTRA_VIDEO_URL) with ExoPlayer. Uploaded chat media needs the
 * user's Authorization header, so every request carries it. The message's reactions show under
 * the player.
 */
class ChatExoPlayerFragment : Fragment() {

    companion object {
        private val TAG = ChatExoPlayerFragment::class.java.simpleName
        private const val DEBUG = false

        private const val XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL"
        private const val STATE_POSITION = "ChatExoPlayerFragment.POSITION"

        fun newInstance(args: Bundle): Fragment {
            return ChatExoPlayerFragment().apply {
                arguments = args
            }
        }
    }

    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * Position in milliseconds for the next player to seek to; onStop updates it so that a restart
     * resumes where playback stopped.
     */
    private var startPosition = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_chat_exo_player, container, false)
        playerView = root.findViewById(R.id.player_view)
        // Without saved state the position is 0, so a first start plays from the beginning.
        startPosition = savedInstanceState?.getLong(STATE_POSITION) ?: 0L
        val args = requireArguments()
        // The reactions row is drawn only when the caller put the emoji array into the arguments.
        if (args.getStringArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS) != null) {
            ChatVideoPlayerActivity.showMessageEmojis(requireActivity(), root.findViewById<LinearLayout>(R.id.emoji_container)!!, args)
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        // Without a url no player is built, and onStop then has nothing to release.
        val url = requireArguments().getString(XTRA_VIDEO_URL) ?: return
        // The bearer token is read each time a player is built, so a restart picks up the current
        // token.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(mapOf("Authorization" to LibApplication.getInstance().tHubUtils.bearerToken))
        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(requireContext(), httpFactory))
            .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
        player = SimpleExoPlayer.Builder(requireContext()).build().also {
            playerView?.player = it
            it.setMediaSource(mediaSource)
            it.seekTo(startPosition)
            it.playWhenReady = true
            it.prepare()
        }
    }

    override fun onStop() {
        player?.let {
            // The position is kept for the next onStart, and the view is detached before release
            // so that it does not hold a released player.
            startPosition = it.currentPosition
            playerView?.player = null
            it.release()
        }
        player = null
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A live player supplies its current position; after onStop the value kept in
        // startPosition is saved instead.
        outState.putLong(STATE_POSITION, player?.currentPosition ?: startPosition)
    }

    override fun onDestroyView() {
        // Clears the reference so the fragment does not keep the destroyed view hierarchy.
        playerView = null
        super.onDestroyView()
    }
}

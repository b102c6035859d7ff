/*
 * Shows the first media item of a chat message full screen. showImage puts the url, source, type,
 * author name and message extras into an Intent, and onCreate reads them back. Glide loads the
 * image while a progress bar shows, and the bar hides on success or on failure. Images from any
 * source other than Giphy are requested with the user's Authorization header.
 */
package com.vallenor.library.features.common.chats.media

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.Drawable
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.ChatMessage

/**
 * Shows the image (or GIF) of a chat message full screen, with the message's reactions. Uploaded
 * images need the user's Authorization header; Giphy GIFs are public.
 */
class ChatImageViewerActivity : AppCompatActivity() {

    companion object {
        private val TAG = ChatImageViewerActivity::class.java.simpleName
        private const val DEBUG = false

        private const val XTRA_IMAGE_URL = "ChatImageViewerActivity.IMAGE_URL"
        private const val XTRA_IMAGE_SOURCE = "ChatImageViewerActivity.IMAGE_SOURCE"
        private const val XTRA_IMAGE_TYPE = "ChatImageViewerActivity.IMAGE_TYPE"
        private const val XTRA_TITLE = "ChatImageViewerActivity.TITLE"

        fun showImage(activity: FragmentActivity, message: ChatMessage) {
            // Only the first media item is shown; a message without media opens nothing.
            val media = message.media?.firstOrNull() ?: return
            val intent = Intent(activity, ChatImageViewerActivity::class.java)
            intent.putExtra(XTRA_IMAGE_URL, media.url)
            intent.putExtra(XTRA_IMAGE_SOURCE, media.source)
            intent.putExtra(XTRA_IMAGE_TYPE, media.type)
            intent.putExtra(XTRA_TITLE, message.author?.fullName)
            // onCreate draws these extras through showMessageEmojis, but only when the reactions
            // emoji array is present.
            ChatVideoPlayerActivity.putMessageExtra(intent, message)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_image_viewer)
        // The title is the author's full name, or no title when the message has no author.
        title = intent.getStringExtra(XTRA_TITLE)

        val image = findViewById<ImageView>(R.id.image)!!
        val progress = findViewById<ProgressBar>(R.id.progress)!!
        findViewById<View>(R.id.close_button)!!.setOnClickListener { finish() }
        intent.extras?.let { extras ->
            if (extras.getStringArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS) != null)
                ChatVideoPlayerActivity.showMessageEmojis(this, findViewById<LinearLayout>(R.id.emoji_container)!!, extras)
        }

        // A missing url closes the screen before any load starts; the close button and the
        // reactions row are already set up at this point.
        val url = intent.getStringExtra(XTRA_IMAGE_URL) ?: return finish()
        val hideProgress = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                // Returning false lets Glide continue as usual, so the target still receives the
                // failure or the loaded image.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                return false
            }
        }
        // A Giphy url loads as a plain string. Any other source, including a missing one, gets a
        // GlideUrl whose headers carry the bearer token, so an "uploaded" image is fetched with
        // Authorization.
        val model: Any = if (intent.getStringExtra(XTRA_IMAGE_SOURCE) == "giphy") url else GlideUrl(url,
            LazyHeaders.Builder()
                .addHeader("Authorization", LibApplication.getInstance().tHubUtils.bearerToken)
                .build())
        // fitCenter scales the whole image into the view, and Glide.with(this) ties the request to
        // this activity's lifecycle.
        Glide.with(this).load(model).fitCenter().listener(hideProgress).into(image)
    }
}

/*
 * Plays a video attached to a chat message full screen and carries that message's reactions along
 * as intent extras. A caller goes through showVideo, which puts the video URL, the message text as
 * title and the message extras from putMessageExtra into one intent. On first creation onCreate
 * hands all of these extras to a ChatExoPlayerFragment; on recreation it only looks the fragment
 * up again. showMessageEmojis turns the three parallel reaction arrays back into one chip per
 * reaction inside a given LinearLayout.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper

/**
 * A video player for videos sent in a chat message
 */
class ChatVideoPlayerActivity : VideoPlayerActivity() {
    /**
     * Calls a three-argument overload of the base onCreate instead of the framework one, which is
     * why the missing-super-call lint check is suppressed.
     */
    @SuppressLint("NewApi", "MissingSuperCall")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState,  true, 9)

        // Any orientation is allowed and the window hides the status bar; both are set before
        // setContentView inflates the layout.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_video_player)

        title = intent.getStringExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE")

        // A null state means a fresh start, so the fragment is created once here; after recreation
        // the fragment manager restores it, and adding it again would stack a second player in
        // videoPanel.
        if (savedInstanceState == null) {
            // With a blank or absent URL no fragment is added and player stays unset.
            if (StringUtils.isNotBlank(intent.getStringExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL"))) {
                // The whole extras bundle, reaction arrays included, becomes the fragment's
                // arguments.
                player = ChatExoPlayerFragment.newInstance(intent.extras!!)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.videoPanel, player!!)
                        .commit()
            }
        } else {
            player = supportFragmentManager.findFragmentById(R.id.videoPanel)
        }
    }

    companion object {
        private val TAG = ChatVideoPlayerActivity::class.java.simpleName
        private const val DEBUG = false

        /**
         * The three reaction keys hold parallel arrays: index i of each describes the same
         * reaction.
         */
        const val XTRA_CHAT_ID = "ChatVideoPlayerActivity.CHAT_ID"
        const val XTRA_CHAT_MESSAGE_ID = "ChatVideoPlayerActivity.CHAT_MESSAGE_ID"
        const val XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_EMOJIS"
        const val XTRA_CHAT_MESSAGE_REACTIONS_COUNT = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_COUNT"
        const val XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_ME_REACTED"

        /**
         * Puts extras used by this [media player][ChatVideoPlayerActivity] into given
         * [Intent]
         * @param intent Intent that will be used to start [ChatVideoPlayerActivity]
         * @return [intent] with new extras added
         */
        fun putMessageExtra(intent: Intent, message: ChatMessage): Intent {
            intent.putExtra(XTRA_CHAT_ID, message.chat.id)
            intent.putExtra(XTRA_CHAT_MESSAGE_ID, message.id)
            // Splits each reaction into three lists kept in step, so a message with no reactions
            // yields three empty arrays.
            val emojis = ArrayList<String>()
            val reactionsCount = ArrayList<Int>()
            val meReacted = ArrayList<Boolean>()
            for (reaction in message.reactions) {
                emojis.add(reaction.emoji)
                reactionsCount.add(reaction.reactionsCount)
                meReacted.add(reaction.meReacted)
            }
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS, emojis.toTypedArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_COUNT, reactionsCount.toIntArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED, meReacted.toBooleanArray())
            return intent
        }

        /**
         * Reads the arrays written by putMessageExtra; any missing array throws at the !!, and all
         * three must have at least as many entries as the emoji array.
         */
        fun showMessageEmojis(activity: Activity, emojiContainer: LinearLayout, args: Bundle) {
            emojiContainer.removeAllViews()
            val emojis = args.getStringArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS)!!
            val reactionsCount = args.getIntArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_COUNT)!!
            val meReacted = args.getBooleanArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED)!!

            for (i in emojis.indices) {
                val emoji = EmojiTextView(activity)
                // 4dp vertical and 8dp horizontal padding, with a 12dp gap to the next chip.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                emoji.setPadding(padding * 2, padding, padding * 2, padding)
                emoji.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                emoji.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.giving_content_subtitle, null))
                // An emoji with a count of 3 shows as the emoji, a space and "3".
                emoji.text = emojis[i] + " " + reactionsCount[i]
                emoji.background = ResourcesCompat.getDrawable(activity.resources, if (meReacted[i]) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp, null)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                emojiContainer.addView(emoji, layoutParams)

                // The emoji string is kept as the view tag so a chip can later be matched to its
                // reaction.
                emoji.setTag(emojis[i])
            }
        }

        fun showVideo(activity: Activity, url: String, message: ChatMessage) {
            val intent = Intent(activity, ChatVideoPlayerActivity::class.java)
            intent.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", url)
            intent.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE", message.text)
            ChatVideoPlayerActivity.putMessageExtra(intent, message)
            activity.startActivity(intent)
        }
    }
}

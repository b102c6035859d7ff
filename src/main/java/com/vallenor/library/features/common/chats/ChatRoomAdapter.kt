/*
 * Shows a chat room as a RecyclerView list: chat messages arrive through submitList, get
 * day-separator rows inserted where the calendar day changes, are reversed, and are then diffed by
 * the ListAdapter using DIFF_CALLBACK. Each row's view type is its layout id, and that id picks
 * one of three inner view holders: user message, event line or day header. The holders are inner
 * classes, so they read the adapter's fragment, myUserId, membersList and amILeader when they
 * bind. User-message rows set the author, text with mention names, media loaded through chained
 * Glide requests with fallbacks, and reaction chips, and leaders also get a long-press delete
 * menu.
 */
package com.vallenor.library.features.common.chats

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatLineEventBinding
import com.vallenor.library.databinding.ListitemChatLineNewdayBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import com.vallenor.library.features.common.chats.media.ChatVideoPlayerActivity
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.BindableViewHolder
import java.io.File
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class ChatRoomAdapter constructor(val fragment: AbstractChatMessageListFragment<*, *>, val amILeader: Boolean) : ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(DIFF_CALLBACK) {
    /**
     * Read once at construction from the current user; rows compare each message author's id
     * against it to choose the own-message tint.
     */
    val myUserId: String?
    val myBackgroundColorList: ColorStateList
    /**
     * Read by the mention resolver each time a user-message row binds; assigning a new list
     * doesn't rebind rows, so only rows bound afterwards use it.
     */
    var membersList: List<PeopleGroupMember> = emptyList()

    init {
        val tHubUtils = LibApplication.getInstance().tHubUtils
        myUserId = tHubUtils.user?.peopleUserId
        val res: Resources = fragment.resources
        val myBackgroundColor = ResourcesCompat.getColor(res, R.color.chats_my_message_background, null)
        myBackgroundColorList = ColorStateList.valueOf(myBackgroundColor)
    }

    /**
     * Mixes the hash codes of the id's two halves and of the whole id, e.g. "abcd" splits into
     * "ab" and "cd". The sum is computed in Int and can wrap before widening to Long. An empty id
     * gives 0.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        val idStr = item.id
        val beginStr = idStr.substring(0, idStr.length / 2)
        val endStr = idStr.substring(idStr.length / 2, idStr.length)
        return (17 * beginStr.hashCode() + 37 * endStr.hashCode() + 71 * idStr.hashCode()).toLong()
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can map it straight
     * back to a binding.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).msgType) {
            CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
            CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
            CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
        }
    }

    override fun onBindViewHolder(viewHolder: BindableViewHolder<ChatMessage>, position: Int) {
        val msg = getItem(position)
        msg?.let { viewHolder.bindItem(it) }
    }

    /**
     * Any view type other than the event or day layouts falls through to the user-message holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<ChatMessage> {
        lateinit var viewHolder: AbstractChatMessageViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == R.layout.listitem_chat_line_event) {
            viewHolder = ChatEventViewHolder(ListitemChatLineEventBinding.inflate(inflater, parent, false))
        } else if (viewType == R.layout.listitem_chat_line_newday) {
            viewHolder = ChatDayViewHolder(ListitemChatLineNewdayBinding.inflate(inflater, parent, false))
        } else {
            viewHolder = ChatUserMessageViewHolder(ListitemChatLineTextBinding.inflate(inflater, parent, false))
        }
        return viewHolder
    }

    /**
     * Stores the bound message in msg so listeners created in bindItem read the row's current
     * message; subclasses call super.bindItem before touching msg.
     */
    abstract inner class AbstractChatMessageViewHolder(itemView: View) : BindableViewHolder<ChatMessage>(itemView) {
        lateinit var msg: ChatMessage

        override fun bindItem(item: ChatMessage) {
            msg = item
        }
    }

    /**
     * Walks the list in the given order and adds a DAY row before each message whose truncated day
     * differs from the previous message's, but never before the first message. It then reverses
     * the result. Example: Mon 10:00, Mon 11:00, Tue 09:00 becomes [M1, M2, DAY(Tue), T1],
     * reversed to [T1, DAY(Tue), M2, M1]. A null input stays null and an empty list stays empty.
     */
    private fun processList(list: List<ChatMessage>?): List<ChatMessage>? {
        if (list == null) return null
        val temp = arrayListOf<ChatMessage>()
        var prev_msg: ChatMessage? = null
        var current_day: ZonedDateTime? = null
        for (msg in list) {
            val msg_day = msg.createdAt.truncatedTo(ChronoUnit.DAYS)

            // DAY messages already in the input are kept as they are and never trigger another
            // separator, but they still update current_day.
            if (msg.msgType != CHATMESSAGE_TYPE.DAY) {
                // Add a CHATMESSAGE_TYPE.DAY message if this is a new day
                if ((prev_msg != null) && (msg_day != current_day)) {
                    // Add this day line
                    var id = "DAY_" + msg.id + "-" + msg_day
                    // The id is built from the following message's id and day, so the same
                    // separator keeps its identity across submissions and DiffUtil matches it. The
                    // row copies that message's createdAt, which ChatDayViewHolder formats.
                    var totalMsg = ChatMessage(id, msg.chat, CHATMESSAGE_TYPE.DAY, null, null, null, msg.createdAt)
                    temp.add(totalMsg)
                }
            }

            // Add the current message
            temp.add(msg)

            current_day = msg_day.truncatedTo(ChronoUnit.DAYS)
            prev_msg = msg
        }
        // Reversal happens after insertion, so in the submitted list each separator comes after
        // the messages of its own day.
        return temp.reversed()
    }

    /**
     * Both overloads go through processList, so every caller's list gets separators and reversal
     * before diffing.
     */
    override fun submitList(list: List<ChatMessage>?) {
        super@ChatRoomAdapter.submitList(processList(list))
    }

    override fun submitList(list: List<ChatMessage>?, commitCallback: Runnable?) {
        super@ChatRoomAdapter.submitList(processList(list), commitCallback)
    }

    inner class ChatUserMessageViewHolder constructor(val binding: ListitemChatLineTextBinding) : AbstractChatMessageViewHolder(binding.getRoot()) {
        /**
         * Holds the view returned by the fragment's reaction popup from the last touch on the
         * emoji button.
         */
        var reactions: View? = null

        private val emojiTouchListener = object : View.OnTouchListener {
            // Opens the popup on ACTION_DOWN and returns true for every event, consuming the whole
            // gesture on the button.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    reactions = fragment.showReactionPopup(v, msg)
                }
                return true
            }
        }

        /**
         * Hides the progress bar only on success; on failure it leaves the bar alone, because a
         * chained error request follows and its own listener handles the bar. Returning false lets
         * Glide continue its normal handling.
         */
        private val hideOnSuccessLoafingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Hides the bar on success and on failure. It is attached to the last request in a chain,
         * so the bar always clears once the chain ends.
         */
        private val hideLoadingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * GIF-typed version of the always-hide listener, needed because asGif() requests produce
         * GifDrawable.
         */
        private val alwaysHideBarGifListener = object : RequestListener<GifDrawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Applied once when the holder is created, not on each bind; without a church the chip
         * keeps its layout styling.
         */
        init {
            val church = fragment.church
            if (church != null) {
                binding.isLeader.chipBackgroundColor = ColorStateList.valueOf(church.themeColor)
                binding.isLeader.setTextColor(church.themeComplementaryColor)
            }
        }

        /**
         * Loads the URL as an animated GIF with a gray placeholder and error drawable. The
         * crossfade is requested only when media.meta is null.
         */
        private fun displayGiphy(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            binding.giphyLogo.visibility = View.VISIBLE

            val placeholderDrawable = ColorDrawable(Color.GRAY)
            val options = RequestOptions()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .centerInside()
            val rb = Glide.with(fragment).asGif().load(url).apply(options).listener(alwaysHideBarGifListener)

            if (media.meta == null) {
                rb.transition(DrawableTransitionOptions.withCrossFade(250))
            }
            rb.into(binding.media)
        }

        /**
         * Builds a fallback chain: thumbnail (when non-blank), then the full URL with an
         * Authorization header, then the same url string read as a local file at width×height. The
         * first two requests hide the bar only on success, and the local file request hides it in
         * either case.
         */
        private fun displayUploaded(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            val placeholderDrawable = ColorDrawable(Color.GRAY)
            val options = RequestOptions()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .centerInside()
            // Cloned so the size override applies only to the local file request and not to the
            // shared options used by the remote requests.
            val localOptions = options.clone().override(width, height)
            val localRb = Glide.with(fragment).load(File(url)).apply(localOptions).listener(hideLoadingMediaProgressBarListener)
            if (media.meta == null) {
                localRb.transition(DrawableTransitionOptions.withCrossFade(250))
            }
            val builder = Glide.with(fragment)
            // The bearer token is read at bind time, so each load uses the token current then.
            val httpHeaders = LazyHeaders.Builder()
                    .addHeader("Authorization", LibApplication.getInstance().tHubUtils.bearerToken)
                    .build()

            val glideUrl = GlideUrl(url, httpHeaders)
            // error(localRb) makes the local file load the fallback when the authenticated remote
            // load fails.
            var lastRb: RequestBuilder<Drawable> = builder.load(glideUrl).apply(options).error(localRb).listener(hideOnSuccessLoafingMediaProgressBarListener)
            if (media.meta == null) {
                lastRb.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            // If we have a thumbnail, try it first
            media.thumbnail?.url?.let { thumbnailUrl ->
                if (!thumbnailUrl.isBlank()) {
                    val thumbnailHeaders = LazyHeaders.Builder()
                            .addHeader("Authorization", LibApplication.getInstance().tHubUtils.bearerToken)
                            .build()
                    val thumbnailGlideUrl = GlideUrl(thumbnailUrl, thumbnailHeaders)
                    // The thumbnail becomes the head of the chain and falls back to whatever
                    // lastRb held before.
                    val thumbnailRb = Glide.with(fragment).load(thumbnailGlideUrl).apply(options).error(lastRb).listener(hideOnSuccessLoafingMediaProgressBarListener)
                    if (media.meta == null) {
                        thumbnailRb.transition(DrawableTransitionOptions.withCrossFade(250))
                    }
                    lastRb = thumbnailRb
                }
            }

            lastRb.into(binding.media)
        }

        /**
         * Rows are recycled, so every view state below is set explicitly on each bind, in both
         * branches.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // An empty id marks a message still being sent: the spinner is shown and the emoji
            // button is made INVISIBLE, so it keeps its space.
            if (msg.id == "") {
                fragment.themeHelper.setProgressBarTheme(binding.sendingMessageProgressBar)
                binding.sendingMessageProgressBar.visibility = View.VISIBLE
                binding.newEmojiButton.visibility = View.INVISIBLE
            } else {
                binding.sendingMessageProgressBar.visibility = View.GONE
                binding.newEmojiButton.visibility = View.VISIBLE
            }

            // Nullable equals: when both the author id and myUserId are null, this is true and the
            // row gets the own-message tint.
            if (msg.author?.peopleUserId.equals(myUserId)) {
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }

            // Resolves a mention id to the first matching member's capitalized first and last
            // names, joined with nothing between them, e.g. "ann" and "lee" give "AnnLee"; an
            // unknown id gives null.
            binding.message.mentionDisplayNameForId = { userId ->
                val list = membersList
                        .filter { it.peopleUserId == userId }
                if (list.isNotEmpty()) {
                    val first = list.first()
                    (first.firstName.capitalize() + first.lastName.capitalize())
                } else {
                    null
                }
            }

            binding.message.setCustomText(msg.text)
            // Visibility follows the text the view ends up with after setCustomText, not msg.text
            // itself.
            if (binding.message.text.isNullOrEmpty()) {
                binding.message.visibility = View.GONE
            } else {
                binding.message.visibility = View.VISIBLE
            }

            // With an author, the avatar, name and leader chip are shown, and the chip depends on
            // the chat's leader check for that user. Without one, these views turn INVISIBLE so
            // the layout keeps its shape.
            msg.author?.let { author ->
                binding.avatar.visibility = View.VISIBLE
                PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, author, 36f)
                binding.author.visibility = View.VISIBLE
                binding.author.text = author.fullName
                binding.isLeader.visibility = if (msg.chat.isLeader(author.peopleUserId)) View.VISIBLE else View.GONE
            } ?: run {
                binding.avatar.visibility = View.INVISIBLE
                binding.author.visibility = View.INVISIBLE
                binding.isLeader.visibility = View.INVISIBLE
            }

            // Resets all media views first so a recycled row never keeps another message's media.
            binding.media.visibility = View.GONE
            binding.giphyLogo.visibility = View.GONE
            binding.loadingMediaProgressBar.visibility = View.GONE
            binding.playButton.visibility = View.GONE

            // Only the first media item is shown; a null or empty media list leaves the media
            // views hidden.
            item.media?.firstOrNull()?.let { media ->
                fragment.themeHelper.setProgressBarTheme(binding.loadingMediaProgressBar)
                binding.loadingMediaProgressBar.visibility = View.VISIBLE
                val url = media.url
                binding.media.visibility = View.VISIBLE
                // Tapping opens the image viewer for JPEG or GIF and the video player for MP4;
                // other types do nothing.
                binding.media.setOnClickListener {
                    if (media.type == "image/jpeg" || media.type == "image/gif") {
                        fragment.requireActivity().let {
                            ChatImageViewerActivity.showImage(it, item)
                        }
                    } else if (media.type == "video/mp4") {
                        fragment.requireActivity().let {
                            ChatVideoPlayerActivity.showVideo(it, url, item)
                        }
                    }
                }

                if (media.type == "video/mp4") {
                    binding.playButton.visibility = View.VISIBLE
                }

                // Size comes from the thumbnail's meta, then the media's meta, and otherwise
                // defaults to 1024. Example: no thumbnail width but a media width of 640 gives
                // 640. Only displayUploaded uses it, as the local file override.
                val displayWidth: Number = when {
                    media.thumbnail?.meta?.width != null -> media.thumbnail?.meta?.width as Number
                    media.meta?.width != null -> media.meta?.width as Number
                    else -> 1024
                }
                val displayHeight = when {
                    media.thumbnail?.meta?.height != null -> media.thumbnail?.meta?.height as Number
                    media.meta?.height != null -> media.meta?.height as Number
                    else -> 1024
                }
                val dw = displayWidth.toInt()
                val dh = displayHeight.toInt()

                // Any source other than giphy or uploaded loads the plain url with no auth header
                // and center-crop. A non-blank thumbnail is tried first, and the full image is its
                // error fallback.
                when (media.source) {
                    "giphy" -> {
                        displayGiphy(media, dw, dh, url)
                    }
                    "uploaded" -> {
                        displayUploaded(media, dw, dh, url)
                    }
                    else -> {
                        val placeholderDrawable = ColorDrawable(Color.GRAY)
                        val rb = Glide.with(fragment)
                                .load(url)
                                .placeholder(placeholderDrawable)
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade(250))
                                .error(ColorDrawable(Color.GRAY))
                                .listener(hideLoadingMediaProgressBarListener)
                        var lastRb: RequestBuilder<Drawable> = rb

                        media.thumbnail?.url?.let { thumbnailUrl ->
                            if (!thumbnailUrl.isBlank()) {
                                val thumbnailRb = Glide.with(fragment).load(thumbnailUrl).placeholder(ColorDrawable(Color.GRAY)).centerCrop().transition(DrawableTransitionOptions.withCrossFade(250)).error(lastRb).listener(hideOnSuccessLoafingMediaProgressBarListener)
                                lastRb = thumbnailRb
                            }
                        }
                        lastRb.into(binding.media)
                    }
                }
            }

            // Chips are rebuilt from scratch on each bind, since the recycled container may hold
            // another message's chips.
            binding.emojiContainer.removeAllViews()
            if (msg.reactions.isEmpty()) {
                binding.emojiContainer.visibility = View.GONE
            } else {
                binding.emojiContainer.visibility = View.VISIBLE
            }
            for (reactionInfo in msg.reactions) {
                val textView = EmojiTextView(fragment.requireContext())
                // 4dp vertical and 8dp horizontal padding, with a 12dp right margin between chips.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                textView.setPadding(2 * padding, padding, 2 * padding, padding)
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                textView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.giving_content_subtitle, null))
                // Shows the emoji, a space and the count, e.g. a count of 3 gives "<emoji> 3".
                textView.text = "" + reactionInfo.emoji + " " + reactionInfo.reactionsCount
                // The selected oval background marks reactions the current user has made.
                val background = ResourcesCompat.getDrawable(fragment.getResources(), if (reactionInfo.meReacted) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp, null)
                textView.background = background
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                binding.emojiContainer.addView(textView, layoutParams)
                // The emoji is stored in the tag so the shared-style click listener can send that
                // emoji for msg.
                textView.tag = reactionInfo.emoji
                textView.setOnClickListener { view -> fragment.sendEmoji(msg, view.tag as String) }
            }

            binding.newEmojiButton.setOnTouchListener(emojiTouchListener)

            // Only leaders get the long-press menu, attached to the media, the text and the row
            // itself.
            if (amILeader) {
                val longPressListener: View.OnLongClickListener = object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Anchored at the row root. The plain "Delete" title is replaced with a
                        // red SpannableString, and the click handler matches the item by comparing
                        // its title to that same span object.
                        val popupMenu = PopupMenu(fragment.requireContext(), binding.getRoot())
                        val deleteString = "Delete"
                        popupMenu.getMenu().add(deleteString)
                        val styledDeleteString = SpannableString(deleteString)
                        styledDeleteString.setSpan(ForegroundColorSpan(Color.RED), 0, styledDeleteString.length, 0)
                        popupMenu.getMenu().getItem(0).title = styledDeleteString
                        popupMenu.setOnMenuItemClickListener { item ->
                            if (item.title == styledDeleteString) {
                                Log.d(TAG, "Delete message " + msg.id)
                                fragment.deleteMessage(msg)
                            }
                            true
                        }
                        popupMenu.show()
                        return true
                    }
                }
                binding.media.setOnLongClickListener(longPressListener)
                binding.message.setOnLongClickListener(longPressListener)
                binding.root.setOnLongClickListener(longPressListener)
            }
        }
    }

    inner class ChatEventViewHolder constructor(val binding: ListitemChatLineEventBinding) : AbstractChatMessageViewHolder(binding.getRoot()) {

        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // Requires msg.event to be non-null, since the !! throws otherwise. The action's
            // string resource is formatted with the acting user's full name, which may be null.
            binding.message.text = fragment.getString(msg.event!!.action.chatMessageId, msg.event!!.actionBy?.fullName)
        }
    }

    inner class ChatDayViewHolder constructor(val binding: ListitemChatLineNewdayBinding) : AbstractChatMessageViewHolder(binding.getRoot()) {
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // Formats createdAtDate; for inserted DAY rows this is the date of the message the row
            // was built from.
            binding.day.text = DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)
        }
    }

    companion object {
        /**
         * Used to tag the delete log line.
         */
        private val TAG = ChatRoomAdapter::class.java.simpleName
        private const val DEBUG = false

        /**
         * Items match by id. Contents also compare createdAtDate and updatedAt, so changes to
         * other fields, such as reactions, rebind a row only when updatedAt changes too.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ChatMessage> = object : DiffUtil.ItemCallback<ChatMessage>() {
            override fun areItemsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                return msg1.id == msg2.id
            }

            override fun areContentsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                return msg1.id == msg2.id && msg1.createdAtDate == msg2.createdAtDate && msg1.updatedAt == msg2.updatedAt
            }
        }
    }
}

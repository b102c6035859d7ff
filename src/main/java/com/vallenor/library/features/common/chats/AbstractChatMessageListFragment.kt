/*
 * Runs a chat room screen: a reversed message list, a text field with @-mention completion, one
 * drafted media item, a typing indicator, an unread-count button and an emoji reactions popup.
 * onCreateView wires the views and observes the user, and each user change calls setupViewModel.
 * Once identified, setupViewModel fetches the view model and observes its chat. The first chat to
 * arrive creates the adapter, subscribes the remaining observers once and loads messages. Message
 * lists are submitted to the adapter and may trigger one entry scroll, tracked by didAutoScroll.
 * onDestroyView clears all view-bound state, so the next view starts again from nothing.
 */
package com.vallenor.library.features.common.chats

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.features.common.chats.mediapicker.MediaCellType
import com.vallenor.library.features.common.chats.mediapicker.MediaPickerBottomSheetContext
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import java.time.ZonedDateTime

/**
 * Shared base for fragments that render a chat message list and accept user input.
 */
abstract class AbstractChatMessageListFragment<A, AC> : AbstractFragment<A, AC>()
  where A: AbstractArea, A: ChatAwareArea,
        AC: LibAbstractActivity<*>, AC: MediaPickerBottomSheetContext.SupportsMediaPickerPanel{

  companion object {
    @Suppress("unused")
    private val TAG = AbstractChatMessageListFragment::class.java.simpleName
    private const val DEBUG = false
  }
  /**
   * Entry scroll state: starts as ON_ENTRY, and onOnScrollListener moves it to IDLE after the
   * first scroll it sees. In IDLE, new message lists leave the scroll position where it is.
   */
  private enum class AUTOSCROLL_MODE {
    ON_ENTRY,
    IDLE,
    TO_MY_SENT_MESSAGE }

  /**
   * Backing value returned by areMediaAttachmentsSupported unless a subclass overrides that
   * method.
   */
  private val supportsMediaAttachments = true

  /** True when mention parsing and member lookup are enabled. */
  private val supportedMentions: Boolean = true

  /** Enables media picker UI/behavior when true. */
  protected open fun areMediaAttachmentsSupported(): Boolean {
    // Read in updateChurch: false hides the add-media button instead of wiring it to the media
    // picker.
    return supportsMediaAttachments
  }

  /** Enables mention parsing/completion behavior when true. */
  protected open fun isMentionParsingSupported(): Boolean {
    // Read in onCreateView to set the input field's mentionParsingEnabled, and by the membersList
    // setter to decide whether members reach the adapter.
    return supportedMentions
  }

  /** Emoji reactions keyed by the id of their button in the reactions popup. */
  val reactionEmojis: Map<Int, String> = mapOf(
    R.id.emoji1 to "\uD83C\uDF89", // 🎉
    R.id.emoji2 to "\uD83D\uDE4C", // 🙌
    R.id.emoji3 to "\uD83D\uDE04", // 😄
    R.id.emoji4 to "\uD83D\uDC4D", // 👍
    R.id.emoji5 to "\uD83D\uDE02", // 😂
    R.id.emoji6 to "\u2764", // ❤
    R.id.emoji7 to "\uD83D\uDD25", // 🔥
    R.id.emoji8 to "\uD83D\uDE4F", // 🙏
  )

  /**
   * Assigned only in updateChat, for the first non-null chat while the RecyclerView has no
   * adapter; reading it earlier throws.
   */
  protected lateinit var adapter: ChatRoomAdapter
  /**
   * Built with reverse layout and stackFromEnd, so adapter position 0 sits at the bottom of the
   * list and smoothScrollToPosition(0) goes there.
   */
  private lateinit var layoutManager: LinearLayoutManager
  /**
   * These nullable fields are set in onCreateView or setupViewModel and cleared in onDestroyView;
   * the non-null getters below throw if used outside that window.
   */
  private var _binding: FragmentBaseChatRoomBinding? = null
  private var _recyclerView: RecyclerView? = null
  var _chatViewModel: AbstractChatRoomViewModel? = null
  private var _reactionsPopupView: View? = null
  private var _reactionsPopupBar: View? = null
  /**
   * Set together by showReactionPopup and cleared by hideReactionPopup; the emoji click listener
   * reads reactionsMessage with !!, so it relies on the popup being open.
   */
  private var reactionsPopupAnchor : View? = null
  private var reactionsMessage : ChatMessage? = null

  var user: User? = null
    private set

  /**
   * When mentions are on, pushes the list (or an empty one for null) into the adapter, so the
   * adapter must already exist. The raw value is kept for the mention search filter either way.
   */
  open var membersList: List<PeopleGroupMember>? = null
    set(membersList) {
      if (isMentionParsingSupported()) {
        adapter.membersList = membersList ?: emptyList()
      }
      field = membersList
    }

  private val binding get() = _binding!!
  private val reactionsPopupBar get() = _reactionsPopupBar!!
  private val reactionsPopupView get() = _reactionsPopupView!!

  protected val recyclerView get() = _recyclerView!!

  val chatViewModel get() = _chatViewModel!!

  val mediaPickerBottomSheetContext: MediaPickerBottomSheetContext
    get() = owner!!.mediaPickerBottomSheetContext

  /**
   * Supplied by the subclass and read once per view in onCreateView as the root binding.
   */
  abstract val chatMessagesListBinding: FragmentBaseChatRoomBinding
  /**
   * setupViewModel uses this with !!, so the fragment arguments must carry the entry id string.
   */
  open val chatId: String?
    get() {
      return requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
    }
  /**
   * The chat last handled by onChatChange. It is assigned only at the end of that observer, so
   * during the observer it still holds the previous chat.
   */
  var chat: Chat? = null


  /**
   * Full height of the typing indicator, 30dp converted to pixels; typingAnimator animates between
   * 0 and this.
   */
  private val typingMessageHeight = ThemeHelper.dipToPixels(30f).toInt()
  /**
   * Guards onChatChange so the view model observers are registered once per view; onDestroyView
   * resets it.
   */
  private var subscribed = false
  private var didAutoScroll = AUTOSCROLL_MODE.ON_ENTRY


  /**
   * Attaches the one-shot onOnScrollListener before jumping, so the scroll event produced by the
   * jump marks the read position and ends the entry mode.
   */
  private fun scrollToPosition(position: Int) {
    this.recyclerView.addOnScrollListener(onOnScrollListener)
    recyclerView.scrollToPosition(position)
  }

  /**
   * The payload is read before the field is cleared, otherwise the message and mention ids would
   * be lost. If chat is null the text is still cleared but nothing is posted.
   */
  private fun sendMessage() {
    val mentionInputField = binding.textInput.getPayload()
    val message = mentionInputField.message
    val currentMentionIds = mentionInputField.currentMentionIds
    binding.textInput.setText("")
    binding.textInput.cleanField()
    chat?.let { chat ->
      binding.textInput.setText("")
      val draftedMedia = owner!!.mediaPickerBottomSheetContext.draftedMedia.value

      // At most one media item: a GIPHY draft sends its giphy URL as "image/gif" with source
      // "giphy"; any other draft resolves imageUri to a file path and is sent as "image/jpeg" with
      // source "uploaded".
      val media: List<ChatMessageMedia>? = when (draftedMedia) {
        null -> null
        else -> {
          val mediaSource = when (draftedMedia.mediaType) {
            MediaCellType.GIPHY -> "giphy"
            else -> "uploaded"
          }

          val path = when (draftedMedia.mediaType) {
            MediaCellType.GIPHY -> draftedMedia.giphyUrl
            else -> FileUtils.getPath(owner!!, draftedMedia.imageUri!!)
          }

          val mediaType = when (draftedMedia.mediaType) {
            MediaCellType.GIPHY -> "image/gif"
            else -> "image/jpeg"
          }

          listOf(ChatMessageMedia(mediaSource, path!!, mediaType, null))
        }
      }

      // Built locally with an empty id, the current time and the user's member record; the view
      // model's postDraftedMessage takes it from here.
      chatViewModel.postDraftedMessage(ChatMessage(
        "",
        chat,
        CHATMESSAGE_TYPE.TEXT,
        AppsUsersRepository.getMeAsMember(),
        null,
        null,
        ZonedDateTime.now(),
        null,
        message,
        null,
        emptyList(),
        media,
        currentMentionIds,
      ))
    }
  }

  /**
   * Removes itself on the first onScrolled call, so the entry scroll marks the last read message
   * once and then switches to IDLE.
   */
  private val onOnScrollListener = object: RecyclerView.OnScrollListener() {
    override fun onScrolled(
      recyclerView: RecyclerView,
      dx: Int,
      dy: Int
    ) {
      super.onScrolled(recyclerView, dx, dy)
      recyclerView.removeOnScrollListener(this)
      updateLastReadMessage()
      didAutoScroll = AUTOSCROLL_MODE.IDLE
    }
  }


  /**
   * Acts only on a non-null chat that differs from the stored one, and builds the adapter only
   * while the RecyclerView has none. Later chats reuse the adapter, with the leader flag taken
   * from the first chat. It does not store the chat; onChatChange does that.
   */
  open fun updateChat(newChat: Chat?) {
    if (chat != newChat) {
      if (newChat != null) {
        if (recyclerView.adapter == null) {
          adapter = ChatRoomAdapter(this, newChat.amILeader())
          adapter.setHasStableIds(true)
          recyclerView.adapter = adapter
        }
      }
    }
  }

  /**
   * Ignores newUser: the chat container is shown only while the application reports the user as
   * identified.
   */
  open fun updateUser(newUser: User?) {
    if (application?.tHubUtils?.isIdentified() == true) {
      binding.chatContainer.visibility = View.VISIBLE
    } else {
      binding.chatContainer.visibility = View.GONE
    }
  }
  @SuppressLint("NotifyDataSetChanged")
  private val onChatChange: Observer<Chat?> = Observer<Chat?> { newChat ->
    updateChat(newChat)
    // updateChat runs first so the adapter exists before onMessagesChange, which calls
    // adapter.submitList, is subscribed.
    if (chat != newChat) {
      if (newChat != null) {
        application!!
          .chatsNotificationUtils
          .setCurrentChat(newChat)
        if (!subscribed) {
          subscribed = true
          chatViewModel
            .unreadMessagesCount
            .observe(viewLifecycleOwner, onUnreadMessagesChange)
          chatViewModel
            .messages
            .observe(viewLifecycleOwner, onMessagesChange)
          chatViewModel
            .activityMessage
            .observe(viewLifecycleOwner, onActivityMessageChange)
          chatViewModel.draftedMessage.observe(viewLifecycleOwner, onDraftedMessageChange)
          owner!!.mediaPickerBottomSheetContext.draftedMedia.observe(viewLifecycleOwner, onDraftedMediaChange)
        }
        // A creation time in the arguments loads messages around that point; without one, the
        // latest messages load.
        arguments?.getString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID")
        val createdAt = arguments?.getSerializable("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT") as ZonedDateTime?

        if (createdAt != null) {
          chatViewModel.loadMessagesAt(createdAt)
        } else {
          chatViewModel.loadLatestMessages()
        }
      }
      chat = newChat
    }
  }

  /**
   * The scroll logic runs in submitList's commit callback, so adapter.currentList already matches
   * msgs.
   */
  private val onMessagesChange = Observer<List<ChatMessage>?> { msgs ->
    adapter.submitList(msgs) {
      // don't scroll to bottom if the user is looking at old messages
      when (didAutoScroll) {
        AUTOSCROLL_MODE.ON_ENTRY -> {
          // Picks the read time to scroll against. If the view model's chat has a different last
          // message id than the stored chat, the stored chat's last message creation time is used;
          // otherwise the view model's lastReadMessageReadAt is used.
          val chatLastReadMessageReadAt = chatViewModel.chat.value?.lastReadMessageReadAt.let {
            // we don't have the determined last read message yet
            if (chatViewModel.chat.value?.lastMessage?.id != chat?.lastMessage?.id) {
              chat?.lastMessage?.createdAt
            } else {
              it
            }
          }

          // Taken when position 0 is no newer than the read time. The loop walks currentList from
          // position 0, skips items that are neither TEXT nor EVENT, stops at the first one older
          // than the read time, and keeps the last one not older. It scrolls to that item, or to 0
          // if none qualifies.
          if (chatLastReadMessageReadAt != null && msgs != null && msgs.isNotEmpty() && msgs.first().createdAt <= chatLastReadMessageReadAt) {
            val adapter = recyclerView.adapter as ChatRoomAdapter? ?: return@submitList
            val sublist = adapter.currentList
            var chatMessage: ChatMessage? = null
            for (candidate in sublist) {
              if (candidate.msgType != CHATMESSAGE_TYPE.EVENT && candidate.msgType != CHATMESSAGE_TYPE.TEXT) continue
              if (candidate.createdAt < chatLastReadMessageReadAt) break
              chatMessage = candidate
            }

            if (chatMessage != null && chatMessage.createdAt >= chatLastReadMessageReadAt) {
              scrollToPosition(sublist.indexOf(chatMessage))
            } else {
              scrollToPosition(0)
            }
          } else if (chatLastReadMessageReadAt != null) {
            // Taken when a read time exists but msgs is empty or position 0 is newer than it.
            // Example: 5 messages with position 0 at 10:05 and a read time of 10:00 give
            // scrollToPosition(4); an empty list gives 0.
            scrollToPosition(if (msgs != null && msgs.size > 0) msgs.size - 1 else 0)
          } else {
            scrollToPosition(0)
          }
        }
        AUTOSCROLL_MODE.TO_MY_SENT_MESSAGE -> {
          // Jumps to the bottom, marks the read position and stops any further auto-scrolling.
          recyclerView.smoothScrollToPosition(0)
          updateLastReadMessage()
          didAutoScroll = AUTOSCROLL_MODE.IDLE

        }
        else -> {  }
      }

    }
  }

  private val onDraftedMessageChange = DraftedMessageChangeObserver<A, AC>(this)

  /**
   * Built lazily on first use. start() grows the typing view from 0 to typingMessageHeight over
   * 250 ms, and reverse() shrinks it back; each frame sets the view's height.
   */
  private val typingAnimator: ValueAnimator by lazy {
    ValueAnimator.ofInt(0, typingMessageHeight).apply {
      addUpdateListener { animator -> setTypingMessageHeight(animator.animatedValue as Int) }
      duration = 250L
    }
  }


  /**
   * A null or empty activity text collapses the typing indicator; any other text expands it.
   */
  private val onActivityMessageChange = Observer<String?> { text ->
    binding.typing.setText(text)
    if (text.isNullOrEmpty()) {
      typingAnimator.reverse()
    } else {
      typingAnimator.start()
    }
  }

  /**
   * Each non-null draft gets a fresh horizontal adapter holding just that one item; null hides the
   * list.
   */
  private val onDraftedMediaChange = Observer<LibraryItemDataModel?> { draftedMedia ->
    if (draftedMedia != null) {
      val owner = owner!!
      val dataList = mutableListOf<LibraryItemDataModel>()
      val chatRoomMediaListAdapter: ChatRoomMediaListAdapter = ChatRoomMediaListAdapter(owner, this@AbstractChatMessageListFragment)
      binding.mediaList.layoutManager = LinearLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false)
      binding.mediaList.adapter = chatRoomMediaListAdapter
      dataList.add(draftedMedia)
      chatRoomMediaListAdapter.dataList = dataList
      binding.mediaList.visibility = View.VISIBLE
    } else {
      binding.mediaList.visibility = View.GONE
    }
    // A drafted item enables send regardless of the text. Without one, send follows the text.
    binding.sendButton.isEnabled = draftedMedia != null || !binding.textInput.text.isNullOrEmpty()
  }


  /**
   * Shown only for a positive count, with text from a plurals resource chosen by that count.
   */
  private val onUnreadMessagesChange = Observer<Int> { unreadCount ->
    if (unreadCount > 0) {
      binding.unreadButton.visibility = View.VISIBLE
      binding.unreadButton.text = getQuantityString(R.plurals.chat_unread_messages, unreadCount)
    } else {
      binding.unreadButton.visibility = View.GONE
    }
  }

  /**
   * The height is changed on the existing layout params, so requestLayout is needed to apply it.
   */
  private fun setTypingMessageHeight(value: Int) {
    binding.typing.layoutParams.height = value
    binding.typing.requestLayout()
  }

  /**
   * The spinner shows only for RUNNING; onCreateView calls this with RUNNING so it shows until the
   * view model reports a status.
   */
  private val onNetworkStateChange = Observer<NetworkState.Status?> { networkStatus ->
    binding.waitSpinnerProgressBar.root.visibility = if (networkStatus === NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
  }

  /**
   * One listener serves every emoji button: the clicked view's id selects the emoji for the
   * message stored by showReactionPopup, and the popup is then closed.
   */
  private fun setupReactionPopup() {
    val reactionsClickListener = View.OnClickListener { view ->
      sendEmoji(reactionsMessage!!, reactionEmojis[view.id]!!)
      hideReactionPopup()
    }
    for (k in reactionEmojis.keys) {
      reactionsPopupView.findViewById<View>(k)!!.setOnClickListener(reactionsClickListener)
    }
  }

  /**
   * Fetches the view model once per view while identified and the user's profile (the member the
   * chat counts the user as) is read; the user is published again once it is. When not
   * identified, it detaches the chat observer and drops the view model.
   */
  private fun setupViewModel() {
    // Both an identified session and a member record for the current user are required.
    val isIdentified = (application?.tHubUtils?.isIdentified() ?: false) && AppsUsersRepository.getMeAsMember() != null
    if (isIdentified) {
      // The null check stops repeated calls from updateChurch and onUserChange from fetching the
      // view model or adding observers twice within one view.
      if (area != null && _chatViewModel == null) {
        this._chatViewModel = area!!.getChatRoomViewModelViewModel(chatId!!)
        chatViewModel.chat.observe(viewLifecycleOwner, onChatChange)
        chatViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
      }

    } else {
      // Only the chat observer is removed here; dropping the reference makes chatViewModel throw
      // until the user is identified again.
      _chatViewModel?.chat?.removeObserver(onChatChange)
      _chatViewModel = null
    }
  }

  override fun updateChurch(newChurch: Church?) {
    // Returns before theming when there is no church or no view yet, since every step below needs
    // binding.
    if (newChurch == null || _binding == null) return
    super.updateChurch(newChurch)
    themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)

    val states = arrayOf(
      intArrayOf(android.R.attr.state_selected), intArrayOf()
    )
    val colors = intArrayOf(
      newChurch.themeColor,
      -0x1
    )

    themeHelper.setChurchInputLayoutThemeColor(binding.newText)

    binding.addMediaButton.iconTint = ColorStateList.valueOf(newChurch.themeColor)

    binding.sendButton.backgroundTintList = ColorStateList(
      states,
      colors
    )
    binding.sendButton.iconTint = ColorStateList.valueOf(newChurch.themeComplementaryColor)
    // Collapses the typing indicator whenever the theme is applied.
    setTypingMessageHeight(0)
    // Disabled state uses the groups_search_bg color and every other state uses the church theme
    // color; this list is the one the button ends up with.
    binding.sendButton.backgroundTintList = ColorStateList(
      arrayOf(
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf()
      ),
      intArrayOf(
        ResourcesCompat.getColor(resources, R.color.groups_search_bg, null),
        newChurch.themeColor
      )
    )

    // setOnClickListener replaces any earlier listener, so repeated church updates do not stack
    // click handlers.
    binding.sendButton.setOnClickListener { sendMessage() }
    if (areMediaAttachmentsSupported()) {
      binding.addMediaButton.setOnClickListener {
        DeviceUtil.hideSoftKeyboard(owner)
        owner!!.mediaPickerBottomSheetContext.showMediaPicker()
      }
    } else {
      binding.addMediaButton.visibility = View.GONE
    }
    binding.mediaList.visibility = View.GONE
    // Focus starts the typing signal and losing focus stops it; this reads chatViewModel, which
    // throws if none is loaded yet.
    binding.textInput.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        chatViewModel.startTyping()
      } else {
        chatViewModel.stopTyping()
      }
    }
    // Jumps to the bottom (position 0), marks the read position and hides the button until the
    // unread count changes again.
    binding.unreadButton.setOnClickListener {
      recyclerView.smoothScrollToPosition(0)
      updateLastReadMessage()
      binding.unreadButton.visibility = View.GONE
    }

    // Called last so the view model is fetched after the views are themed and wired.
    setupViewModel()
  }

  @SuppressLint("UnsafeOptInUsageError")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The binding must be set first, since every following step reaches views through it.
    this._binding = chatMessagesListBinding
    this._recyclerView = binding.messagesList
    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true).apply {
      stackFromEnd = true
    }

    // Keeps one off-screen item view cached.
    recyclerView.setItemViewCacheSize(1)
    recyclerView.layoutManager = layoutManager

    // Each time scrolling settles, the read position is recomputed from what is now fully visible.
    recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
      ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          updateLastReadMessage()
        }
      }
    })
    binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE

    binding.mentionsPopupContainer.mentionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    // Picking a member writes the capitalized first and last names joined with no space, together
    // with the member's user id, into the current mention, then hides the suggestion card.
    val mentionsListAdapter = MentionsListAdapter(requireContext(), this).apply {
      setOnSelectMentionUser { peopleGroupMember ->
        binding.textInput.setNameForCurrentMention("${peopleGroupMember.firstName.capitalize()}${peopleGroupMember.lastName.capitalize()}", peopleGroupMember.peopleUserId)
        binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
      }
    }
    binding.mentionsPopupContainer.mentionsRecyclerView.adapter = mentionsListAdapter

    // Send stays enabled while there is text or a drafted media item, the same rule
    // onDraftedMediaChange applies.
    binding.textInput.addTextChangedListener(object: TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.sendButton.isEnabled = !s.isNullOrEmpty() || owner!!.mediaPickerBottomSheetContext.draftedMedia.value != null
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })


    binding.textInput.mentionParsingEnabled = isMentionParsingSupported()
    // Starting a mention search shows the suggestion card with every known member.
    binding.textInput.inputFieldShouldStartSearching = { initialString ->
      binding.mentionsPopupContainer.reactionsCardView.visibility = View.VISIBLE
      mentionsListAdapter.setDataList(membersList ?: emptyList())
      mentionsListAdapter.notifyDataSetChanged()
    }

    binding.textInput.inputFieldShouldCancelSearch = {
      binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
    }

    // A null query shows all members. Otherwise first and last names are joined, lower-cased and
    // matched case-insensitively: first "Al", last "Bo" gives "albo", which matches "lb". An empty
    // match hides the card, while a null membersList leaves it visible with an empty list.
    binding.textInput.updateSearchQuery = { query ->
      val filteredMembers = query?.let {
        membersList?.filter { peopleGroupMember ->
          "${peopleGroupMember.firstName}${peopleGroupMember.lastName}".lowercase().contains(query, true)
        }
      } ?: membersList
      mentionsListAdapter.setDataList(filteredMembers ?: emptyList())
      mentionsListAdapter.notifyDataSetChanged()
      if (filteredMembers != null && filteredMembers.isEmpty()) {
        binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
      } else {
        binding.mentionsPopupContainer.reactionsCardView.visibility = View.VISIBLE
      }
    }

    binding.textInput.inputFieldShouldCompleteSearch = MentionsCompleteSearchListener(mentionsListAdapter, this)
    binding.textInput.addTextChangedListener(object: TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.sendButton.isEnabled = !s.isNullOrEmpty() || owner!!.mediaPickerBottomSheetContext.draftedMedia.value != null
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })

    // The popup views must be set before hideReactionPopup runs, and recyclerView is already set,
    // since that call uses both.
    _reactionsPopupView = binding.emojiPopupContainer.emojiPopupContainer
    _reactionsPopupBar = reactionsPopupView.findViewById(R.id.emoji_popup)
    hideReactionPopup()
    // Any touch on the overlay closes the popup; returning false leaves the event unconsumed.
    reactionsPopupView.setOnTouchListener{ _, event ->
      reactionsPopupView.onTouchEvent(event)
      hideReactionPopup()
      false
    }
    setupReactionPopup()


    observeChurch()
    // Shows the spinner until the view model's network status arrives.
    onNetworkStateChange.onChanged(NetworkState.Status.RUNNING)
    // Each user change calls setupViewModel and updateUser, which is what loads the chat.
    application!!.userViewModel.user.observe(viewLifecycleOwner, onUserChange)
    return binding.root
  }

  val onUserChange = Observer<User?> {
    setupViewModel()
    updateUser(it)
  }

  /**
   * The animator is cancelled first because its update listener writes through binding, which is
   * cleared next. Clearing chat and subscribed lets the next view resubscribe and treat its chat
   * as new.
   */
  override fun onDestroyView() {
    typingAnimator.cancel()
    this._binding = null
    this._reactionsPopupView = null
    this._reactionsPopupBar = null
    this._recyclerView = null
    this._chatViewModel = null
    this.chat = null
    this.subscribed = false
    super.onDestroyView()
  }

  override fun onPause() {
    // Safe call, since the view model may never have been loaded or may have been dropped.
    _chatViewModel?.stopTyping()
    super.onPause()
  }

  override fun onStart() {
    super.onStart()
    // The chat shown again after onStop is the current one again.
    chat?.let { application!!.chatsNotificationUtils.setCurrentChat(it) }
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onStop() {
    super.onStop()

    // Pairs with setting currentChat when the chat arrives or is shown again.
    application!!.chatsNotificationUtils.clearCurrentChat(chat)
  }

  fun deleteMessage(msg: ChatMessage) {
    chatViewModel.deleteMessage(msg)
  }

  /**
   * Layout is frozen while the popup is open. If the bar has never been measured (width 0), it is
   * made visible and placed after the next global layout; otherwise it is placed at once. Returns
   * the bar view.
   */
  fun showReactionPopup(
    anchor: View,
    msg: ChatMessage
  ): View {
    recyclerView.suppressLayout(true)
    reactionsPopupAnchor = anchor
    reactionsMessage = msg
    if (reactionsPopupBar.measuredWidth == 0) {
      reactionsPopupView.visibility = View.VISIBLE
      val viewTreeObserver = reactionsPopupBar.viewTreeObserver
      if (viewTreeObserver.isAlive) {
        viewTreeObserver.addOnGlobalLayoutListener(reactionPopupGlobalLayoutListener)
      }
    } else {
      fireReactionPopupRender()
    }
    return reactionsPopupBar
  }

  /**
   * Removes itself so the placement runs only once per wait.
   */
  val reactionPopupGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      reactionsPopupBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
      fireReactionPopupRender()
    }
  }

  /**
   * Converts window coordinates to offsets within the root view. The left margin puts the bar's
   * right edge 4dp left of the anchor's right edge: anchor x 500, bar 300 wide and anchor 60 wide
   * give 500 − 240 − 4dp. The top margin centres the bar on the anchor vertically.
   */
  fun fireReactionPopupRender() {
    reactionsPopupView.visibility = View.VISIBLE
    val menuLocation = IntArray(2)
    reactionsPopupAnchor?.getLocationInWindow(menuLocation)

    val rootLocation = IntArray(2)
    binding.root.getLocationInWindow(rootLocation)

    val layout = reactionsPopupBar.layoutParams as RelativeLayout.LayoutParams
    layout.leftMargin = (
      + menuLocation[0] - rootLocation[0]
      - (reactionsPopupBar.measuredWidth - reactionsPopupAnchor!!.measuredWidth)
      - ThemeHelper.dipToPixels(4f).toInt())

    // Anchor to Center
    layout.topMargin = (
      menuLocation[1] - rootLocation[1]
      - (reactionsPopupBar.measuredHeight - reactionsPopupAnchor!!.measuredHeight) / 2)
    reactionsPopupBar.layoutParams = layout
  }


  /**
   * Undoes showReactionPopup: re-enables layout, hides the overlay and drops the stored anchor and
   * message.
   */
  private fun hideReactionPopup() {
    recyclerView.suppressLayout(false)
    reactionsPopupView.visibility = View.GONE
    reactionsPopupAnchor = null
    reactionsMessage = null
  }
  
  fun sendEmoji(msg: ChatMessage, emoji: String) {
    chatViewModel.sendReactionToMessage(msg, emoji)
  }

  /**
   * Marks the first fully visible user message or event that is newer than the
   * chat's last read time as the last read message.
   */
  private fun updateLastReadMessage() {
    // Scans adapter positions from the first fully visible one to the end, skipping positions with
    // no laid-out view and holders that are neither user messages nor events. It stops at the
    // first message newer than the chat's read time, or at the first such message when there is no
    // read time. Example: position 2 is another holder type and position 3 is newer, so position 3
    // is reported.
    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
    if (layoutManager == null) return

    var first = layoutManager.findFirstCompletelyVisibleItemPosition()
    if (first == -1) return
    val count = recyclerView.adapter?.itemCount ?: 0
    while (first < count) {
      val last = first + 1
      val view = layoutManager.findViewByPosition(first)
      if (view != null) {
        val vh = recyclerView.findContainingViewHolder(view)
        if (vh is ChatRoomAdapter.ChatUserMessageViewHolder || vh is ChatRoomAdapter.ChatEventViewHolder) {
          val lastReadMessageReadAt = chatViewModel.chat.value?.lastReadMessageReadAt
          val msg = (vh as ChatRoomAdapter.AbstractChatMessageViewHolder).msg
          val createdAt = msg.createdAt
          if (lastReadMessageReadAt == null || createdAt.isAfter(lastReadMessageReadAt)) {
              chatViewModel.updateLastReadMessage(msg)
              break
          }
        }
      }
      first = last
    }
  }

}

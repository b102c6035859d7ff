package com.vallenor.library.features.common.chats

import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import java.io.File
import java.io.FileInputStream
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base view model for a chat room.
 */
abstract class AbstractChatRoomViewModel(
    application: LibApplication,
    val area: ChatAwareArea,
    val chatId: String
) : AndroidViewModel(application) {

    val networkStatus = MutableLiveData<NetworkState.Status>()
    val repository = AppsChatsRepository
    val error = SingleLiveEvent<ErrorResult>()

    //
    // Typing
    //
    private val typingMembersList = mutableListOf<PeopleGroupMember>()
    /**
     * The initial value is the backing list itself, not a copy.
     */
    private val typingMembers = MutableLiveData(typingMembersList)
    /**
     * For one member this shows "<fullName> is typing...", for two it shows both first names, and
     * for three or more it shows a generic text. An empty or null list gives an empty string.
     */
    val activityMessage = Transformations.map(typingMembers) { typingList ->
        if (typingList.isNullOrEmpty()) return@map ""

        return@map when (typingList.size) {
            1 -> "${typingList[0].fullName} is typing..."
            2 -> "${typingList[0].firstName} and ${typingList[1].firstName} are typing..."
            else -> "Multiple users are typing..."
        }
    }

    //
    // Chat
    //
    internal val _chat = liveData<Chat?> {
        // When logged out, null is emitted and postError sets networkStatus to FAILED.
        if(!getApplication<LibApplication>().tHubUtils.isLoggedIn()) {
            // Not authenticated.
            emit(null)
            postError(ErrorResult("Unauthorized", "User is not logged in."))
        } else {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            val ch = getOrCreateChat(chatId)
            if (ch == null) {
                postError(ErrorResult("Unknown chat", "The requested chat doesn't exist."))
            } else {
                unreadMessagesCount.postValue(ch.unreadMessagesCount)
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            }
            // The chat is emitted even when it is null, so observers learn that the chat does not
            // exist.
            emit(ch)
        }

    } as MutableLiveData<Chat?>
    /**
     * The liveData builder's result is cast to MutableLiveData so that updateLastReadMessage can
     * re-post the same Chat through _chat. The builder block runs only once chat is observed, so
     * until then chat.value is null and every chat.value?.let below does nothing.
     */
    val chat: LiveData<Chat?> = _chat
    abstract suspend fun getOrCreateChat(chatId: String): Chat?
    abstract fun getChat(chatId: String): Chat?
    val unreadMessagesCount = MutableLiveData<Int>()

    //
    // Messages
    //
    internal val _messages = MutableLiveData<List<ChatMessage>>()
    val messages: LiveData<List<ChatMessage>> = _messages

    //
    // Drafted message
    //
    private val _draftedMessage = MutableLiveData<ChatMessage>()
    val draftedMessage: LiveData<ChatMessage> = _draftedMessage
    fun clearDraftedMessage() {
        // Observers of draftedMessage receive null here despite the non-null element type.
        _draftedMessage.postValue(null)
    }

    fun postDraftedMessage(msg: ChatMessage) {
        _draftedMessage.postValue(msg)
    }

    //
    // Service Stuff
    //
    val messageNetworkStatus = MutableLiveData<NetworkState.Status>()

    /**
     * Chat and list loads report through networkStatus. Per-message actions report through
     * messageNetworkStatus. Both feed the same error event.
     */
    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    internal fun postMessageError(errorValue: ErrorResult) {
        messageNetworkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Loads the latest messages.
     */
    fun loadLatestMessages() {
        // A null timestamp means the latest messages.
        loadMessagesAt(null)
    }

    /**
     * Load messages at specific point in time.
     */
    fun loadMessagesAt(timestamp: ZonedDateTime?) {
        // This does nothing except log a warning if chat has not emitted yet. Observe chat before
        // calling it.
        val job = chat.value?.let { ch ->
            networkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result =
                        repository.loadMessages(area, ch, null, null, timestamp)
                    when (result) {
                        is Either.Left -> {
                            postError(result.value as ErrorResult)
                        }
                        is Either.Right -> {
                            // A Right result must carry a non-null item list, or this throws. The
                            // loaded page replaces the whole message list rather than merging with
                            // it.
                            val messages = (result.value as ListResult<ChatMessage>).items!!
                            // postValue is used because this block runs on Dispatchers.IO.
                            // setValue would throw off the main thread.
                            _messages.postValue(messages)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
        if (job == null) {
            Log.w(TAG, "loadMessagesAt() chat is not initialized yet. chat.id: $chatId")
        }
    }

    fun sendMessage(text: String, media: ChatMessageMedia? = null, mentionedMembers: List<String>? = null, onSend: (Boolean) -> Unit) {
        Log.i(TAG, "sendMessage() happens here")
        val job = chat.value?.let { ch ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = repository.sendMessage(area, ch, text, media, mentionedMembers)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value as ErrorResult)
                            // onSend is invoked on the IO dispatcher, not the main thread, so
                            // callers must switch threads before touching views.
                            onSend(false)
                        }
                        is Either.Right -> {
                            // A fresh list is built and set instead of mutating the current
                            // one, so observers always receive a new List instance. Set on the
                            // main thread, so that it sees the list the one before it set.
                            viewModelScope.launch {
                                val oldList: List<ChatMessage> = _messages.value ?: listOf()
                                val newList = mutableListOf<ChatMessage>()
                                newList.addAll(oldList)
                                newList.add(result.value)
                                _messages.value = newList
                            }
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                            onSend(true)
                        }
                    }
                }
            }
        }
        if (job == null) {
            Log.w(TAG, "sendMessage() but it's not initialized yet. chat.id: $chatId")
        }
    }

    /**
     * Sends a react message to the specified message within the current chat room.
     */
    fun sendReactionToMessage(message: ChatMessage, emoji: String) {
        chat.value?.let { ch ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = repository.react(area, ch, message, emoji)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value as ErrorResult)
                        }
                        // On the main thread, so that it sees the list the one before it set.
                        is Either.Right -> viewModelScope.launch {
                            val oldList: List<ChatMessage> = _messages.value ?: listOf()
                            val newList = mutableListOf<ChatMessage>()
                            newList.addAll(oldList)

                            // Update message in the list.
                            val oldMsg = newList.find { it.id == message.id }
                            // indexOf(null) returns -1 when no message has that id. The unchanged
                            // copy is still set.
                            val index = newList.indexOf(oldMsg)
                            if (DEBUG) Log.i(TAG, "sendReactionToMessage() oldMsg index: $index")
                            if (index != -1) {
                                val updatedMsg = result.value
                                newList[index] = updatedMsg
                            }
                            _messages.value = newList
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    private fun uploadUriMedia(chat: Chat, mediaUri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        // This throws if the Uri cannot be resolved to a file path.
        val filePath = FileUtils.getPath(getApplication(), mediaUri)!!
        val mediaFile = File(filePath)
        uploadUriMedia(chat, mediaFile, onUpload)
    }

    private fun uploadUriMedia(chat: Chat, mediaFile: File, onUpload: (ChatMessageMedia?) -> Unit) {
        messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.uploadMedia(area, chat, mediaFile)
                when (result) {
                    is Either.Left -> {
                        postMessageError(result.value as ErrorResult)
                        // onUpload runs on the IO dispatcher. It gets null on failure; otherwise
                        // it gets media built from the response, whose data, url and type must be
                        // non-null or this throws.
                        onUpload(null)
                    }
                    is Either.Right -> {
                        val media = result.value
                        onUpload(ChatMessageMedia(
                            "uploaded",
                            url = media.data!!.url!!,
                            type = media.data!!.type!!,
                            thumbnail = ChatMessageMediaThumbnail(
                                url = media.data?.thumbnail?.url,
                                type = media.data?.thumbnail?.type,
                                meta = ChatMediaMeta(
                                    media.data?.thumbnail?.meta?.width,
                                    media.data?.thumbnail?.meta?.height
                                )
                            ),
                            meta = ChatMediaMeta(
                                media.data?.meta?.width,
                                media.data?.meta?.height
                            )
                        ))
                        messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    fun uploadMedia(mediaUri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        chat.value?.let { chat ->
            val filePath = FileUtils.getPath(getApplication(), mediaUri)!!
            val mediaFile = File(filePath)
            val mimeType = FileUtils.getMimeType(mediaFile)
            // Videos are transcoded into a temporary mp4 file before upload.
            if (mimeType == "video/mp4") {
                // Only video/mp4 goes through the transcoder. Its output goes to a temp file, and
                // that file, not the source, is uploaded.
                val outFile = File.createTempFile("tithely_upload_", ".mp4")
                // Create input stream
                val inputStream = FileInputStream(mediaFile)
                Transcoder.into(outFile.absolutePath)
                    .addDataSource(inputStream.fd)
                    .setListener(object : TranscoderListener {
                        override fun onTranscodeProgress(progress: Double) {}
                        // Upload starts only here. On cancel or failure, onUpload gets null.
                        override fun onTranscodeCompleted(successCode: Int) {
                            inputStream.close()
                            this@AbstractChatRoomViewModel.uploadUriMedia(
                                chat,
                                outFile,
                                { media -> outFile.delete(); onUpload(media) }
                            )
                        }

                        override fun onTranscodeCanceled() {
                            inputStream.close()
                            outFile.delete()
                            postMessageError(ErrorResult("Transcoding canceled", "The video could not be prepared for upload."))
                            onUpload(null)
                        }
                        override fun onTranscodeFailed(exception: Throwable) {
                            exception.printStackTrace()
                            inputStream.close()
                            outFile.delete()
                            postMessageError(ErrorResult("Transcoding failed", "The video could not be prepared for upload."))
                            onUpload(null)
                        }
                    }).transcode()
            } else {
                this.uploadUriMedia(chat, mediaUri, onUpload)
            }
        }
    }

    /**
     * The list is set, on the main thread, only when a message with the same id is already in it.
     * Returns true when the chat is loaded and the repository converts the DTO; a missing chat or
     * a DTO it cannot convert return false and log the same warning.
     */
    fun updateMessagesWith(messageDTO: AppsChatsMessageDTO): Boolean {

        return chat.value?.let { ch ->
            repository.createMessageFromDTO(ch, messageDTO)?.let { realTimeMsg ->
                // Updated on the main thread, so that it sees the list the one before it set.
                viewModelScope.launch {
                    val oldList: List<ChatMessage> = _messages.value ?: listOf()
                    val newList = mutableListOf<ChatMessage>()
                    newList.addAll(oldList)

                    // Update the message in the list.
                    newList.find { it.id == realTimeMsg.id }?.let { oldMsg ->
                        val index = newList.indexOf(oldMsg)
                        if (index > -1) {
                            newList[index] = realTimeMsg
                        }
                        _messages.value = newList
                    }
                }
                true
            }
        } ?: false.also {
            Log.w(TAG, "updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId")
        }
    }

    fun addNewMessage(messageDTO: AppsChatsMessageDTO) {
        // This uses getChat(chatId) rather than chat.value, so it does not depend on chat having
        // been observed.
        val job = getChat(chatId)?.let { ch ->
            repository.createMessageFromDTO(ch, messageDTO)?.let { realTimeMsg ->
                // The shared Chat object is mutated in place, so anything holding it sees the new
                // last message.
                ch.lastMessage = realTimeMsg
                // Unread count rises only for messages from someone other than the current user
                // that are newer than the last read time. With no read time yet, every such
                // message counts.
                if (
                    (getApplication() as LibApplication).tHubUtils.user?.peopleUserId !=  realTimeMsg.author?.peopleUserId &&
                    (ch.lastReadMessageReadAt?.isBefore(realTimeMsg.createdAt) ?: true)
                ) {
                    ch.unreadMessagesCount += 1
                    unreadMessagesCount.postValue(ch.unreadMessagesCount)
                }
                // Added on the main thread, so that each add sees the list the one before it set.
                viewModelScope.launch { _messages.value = (_messages.value ?: listOf()) + realTimeMsg }
            }
        }
        if (job == null) {
            Log.w(TAG, "addNewMessage() Received a message for a chat but it's not initialized yet. chat.id: $chatId")
        }
    }

    /**
     * Delete
     */
    @Suppress("UNUSED_EXPRESSION")
    fun updateMessagesWith(deleteDTO: AppsChatsDeleteEventDTO): Boolean {

        // Returns true whenever the chat is loaded, even if no message matched the id. The
        // filtered list is set either way.
        chat.value?.let { ch ->
            // Filtered on the main thread, so that it sees the list the one before it set.
            viewModelScope.launch {
                val newList = mutableListOf<ChatMessage>()
                val oldList: List<ChatMessage> = _messages.value ?: listOf()

                oldList.filterNot { it.id == deleteDTO.id }.let { nL ->
                    newList.addAll(nL)
                }

                _messages.value = newList
            }
        } ?: run {
            Log.w(
                TAG,
                "updateMessagesWith() Delete but it's not initialized yet. chat.id: $chatId"
            )
            return false
        }

        return true
    }

    fun deleteMessage(message: ChatMessage) {
        chat.value?.let { ch ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = repository.deleteMessage(area, ch, message)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value as ErrorResult)
                        }
                        is Either.Right -> {
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    fun startTyping() {
        chat.value?.let { ch ->
            PusherClient.sendTypingStatus(ch, true)
        }
    }

    fun stopTyping() {
        chat.value?.let { ch ->
            PusherClient.sendTypingStatus(ch, false)
        }
    }

    fun updateTypingMember(member: PeopleGroupMember, isTyping: Boolean) {
        // Membership uses equals. A repeated "typing" for a listed member, or "stopped" for an
        // unlisted one, returns early without posting.
        if (isTyping && typingMembersList.contains(member)) return
        if (isTyping) {
            typingMembersList.add(member)
        } else {
            if(!typingMembersList.contains(member)) return
            typingMembersList.remove(member)
        }
        // A copy is posted so that later edits to typingMembersList do not change a value
        // observers already hold.
        typingMembers.postValue(ArrayList(typingMembersList))
    }

    fun updateLastReadMessage(message: ChatMessage) {
        chat.value?.let { ch ->
            // First update the unread count. If the last read message is one of the current
            // messages then count the unread ones after it.
            messages.value?.let { messages ->
                val lastReadIndex = messages.indexOf(message)
                // If the message is not in the current list, the local count is left untouched.
                // Only the server update below runs.
                if (lastReadIndex >= 0) {
                    var unreadCount = 0
                    if (messages.size > (lastReadIndex + 1)) {
                        for (i in (lastReadIndex + 1) until messages.size) {
                            val msg = messages[i]
                            // Only TEXT and EVENT messages after the last read one are counted.
                            // For example, with 5 messages and the last read at index 1, indexes
                            // 2–4 give at most 3.
                            if (msg.msgType == CHATMESSAGE_TYPE.TEXT || msg.msgType == CHATMESSAGE_TYPE.EVENT) {
                                unreadCount += 1
                            }
                        }
                    }
                    val currentUnreadCount = unreadMessagesCount.value
                    // Posts only when the count changed, or when no count has been posted yet, to
                    // avoid redundant notifications.
                    if (currentUnreadCount == null || unreadCount != currentUnreadCount) {
                        ch.unreadMessagesCount = unreadCount
                        unreadMessagesCount.postValue(ch.unreadMessagesCount)
                    }
                }
            }
            // Only send the network request if the message id is a real one and not the dummy.
            if (message.id.isNotEmpty()) {
                messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        val result = repository.updateLastRedMessage(
                            area = this@AbstractChatRoomViewModel.area,
                            chat = ch,
                            message = message
                        )
                        when (result) {
                            is Either.Left -> {
                                postMessageError(result.value as ErrorResult)
                            }
                            is Either.Right -> {
                                // addNewMessage compares incoming messages against this timestamp,
                                // so it is updated only after the server accepts the change.
                                ch.lastReadMessageReadAt = message.createdAt
                                // The same Chat instance is re-posted so that chat observers are
                                // told lastReadMessageReadAt changed.
                                _chat.postValue(ch)
                                messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                            }
                        }
                    }
                }
            } else {
                Log.w(TAG, "updateLastReadMessage() last messsage read is a dummy one we are just sending to server.")
            }
        }
    }

    companion object {
        /**
         * This gates verbose logging only.
         */
        private const val DEBUG = false
        internal val TAG = AbstractChatRoomViewModel::class.java.simpleName
    }
}

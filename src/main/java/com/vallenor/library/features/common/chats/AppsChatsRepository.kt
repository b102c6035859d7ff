/*
 * Wraps the chat endpoints of AppsChatsService in suspend calls that return arrow's Either:
 * ErrorResult on the left, a model value on the right. Most calls follow the same path. They check
 * that the current user is a member of the chat and take the organization id from
 * area.getChurch(). They then call the Retrofit service with the bearer token from app.tHubUtils.
 * An HttpException goes to parseErrorBody, which decodes a 4xx body into the same response DTO and
 * rethrows any other status to the outer catch. Server DTOs become models through area.createChat
 * and createMessageFromDTO, and the latter also adds or removes chat members for join and leave
 * events.
 */
package com.vallenor.library.features.common.chats

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.FileUtils
import com.squareup.moshi.JsonDataException
import java.io.File
import java.time.ZonedDateTime
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Kotlin object, so its fields are set up once, on first access, and every caller shares the same
 * service and application instance.
 */
object AppsChatsRepository : FeedRepository<GroupsChatsArea, Chat> {
    private val TAG = AppsChatsRepository::class.java.simpleName

    /**
     * Captured once; the user and bearer token are still read from app.tHubUtils on each call, so
     * a later sign-in is seen by the next request.
     */
    private val app = LibApplication.getInstance()

    private val DATA_SERVICE: AppsChatsService = RetrofitServiceBuilder.appsChatsService
    private val appsGroupsRepository = AppsGroupsRepository
    private const val DEBUG = false
    /**
     * Passed as the final argument of getChatsList, getChatMessages and searchMessages.
     */
    private const val MESSAGES_LIMIT = 100

    /**
     * Compared with PlainResponseDTO.result in updateLastRedMessage; any other value does not
     * count as success.
     */
    private const val SUCCESS = "success"

    /**
     * Returns null only for a null input, and otherwise a list that can be empty. An entry missing
     * source, url or type is dropped without notice. For example, two DTOs where one has no url
     * give a one-element list. Thumbnail and meta are optional and map to null when absent.
     */
    private fun chatMediaFromDTO(mediaData: List<AppsChatsMediaDTO>?): List<ChatMessageMedia>? {
        mediaData ?: return null
        val list = mutableListOf<ChatMessageMedia>()
        mediaData?.forEach {
            val source = it.source
            val url = it.url
            val type = it.type
            if (source != null && url != null && type != null) {
                // Thumbnail url and type are passed on without the null checks applied to the
                // outer three fields.
                list.add(ChatMessageMedia(source, url, type,
                    it.thumbnail?.let { thumb ->
                        ChatMessageMediaThumbnail(thumb.url, thumb.type,
                            thumb.meta?.let { meta ->
                                ChatMediaMeta(meta.width, meta.height, )
                            }
                        )
                    }, it.meta?.let { meta -> ChatMediaMeta(meta.width, meta.height, )
                    }
                )
                )
            }
        }
        return list;
    }

    /**
     * Each reaction DTO becomes emoji, number of reacting users, and whether the current user's
     * peopleUserId is among them. A null input gives an empty list. Example: userIds ["a","b"]
     * with current id "b" gives count 2 and true.
     */
    private fun createReactionsListFromDTO(reactionsData: List<AppsChatsMessageReactionDTO>?): List<ChatMessageReaction> {
        val list = mutableListOf<ChatMessageReaction>()
        val me = app.tHubUtils.user?.peopleUserId
        reactionsData?.forEach {
            list.add(ChatMessageReaction(it.emoji, it.userIds!!.count(), it.userIds?.contains(me) ?: false))
        }
        return list
    }

    /**
     * Returns null for a null DTO, for a message stamped with a different organization, for an
     * event with no actionBy, and for any event action other than JOIN or LEAVE. Callers that wrap
     * the call in let therefore skip those entries. As a side effect, join and leave events can
     * change the members of the passed chat. It is used by every loader and by react and
     * sendMessage.
     */
    fun createMessageFromDTO(chat: Chat, cdto: AppsChatsMessageDTO?): ChatMessage? {
        val me = LibApplication.getInstance().tHubUtils.user
        cdto ?: return null
        // A DTO with no organizationId is accepted whatever the current user's organization is.
        if (cdto.organizationId != null && cdto.organizationId != me!!.organizationId) {
            return null
        }
        if (cdto.event != null) {
            if (cdto.event.actionBy == null) {
                return null
            }

            if (cdto.event.action == GroupEventAction.JOIN
                || cdto.event.action == GroupEventAction.LEAVE) {

                // Membership is only changed for events strictly after lastReadMessageProcessedAt,
                // or for any event when that is null. An event at exactly that instant, or
                // earlier, leaves the members as they are.
                if (chat.lastReadMessageProcessedAt == null
                    || chat.lastReadMessageProcessedAt!!.isBefore(cdto.createdAt)) {
                    // JOIN adds the user only when not already present; LEAVE removes only an
                    // existing member, so repeating an event has no further effect.
                    val member = chat.getMember(cdto.event.actionBy.peopleUserId)
                    when (cdto.event.action) {
                        GroupEventAction.JOIN -> {
                            if (member == null && cdto.event.action == GroupEventAction.JOIN) {
                                chat.getOrCreateMemberFromDTO(cdto.event.actionBy.peopleUserId)
                            }
                        }
                        GroupEventAction.LEAVE -> {
                            if (member != null) {
                                chat.removeMember(cdto.event.actionBy.peopleUserId)
                            }
                        }
                        else -> {}
                    }
                }
            } else {
                return null
            }
        }

        // Text messages get their sender resolved or created from peopleUserId; event messages
        // carry no sender and keep the event DTO instead. Only the id of the replied-to message is
        // kept.
        return ChatMessage(
            cdto.id,
            chat,
            if (cdto.event == null) CHATMESSAGE_TYPE.TEXT else CHATMESSAGE_TYPE.EVENT,
            if (cdto.event == null) chat.getOrCreateMemberFromDTO(cdto.peopleUserId) else null,
            null,
            cdto.replyTo?.id,
            cdto.createdAt,
            cdto.updatedAt,
            cdto.text,
            cdto.event,
            createReactionsListFromDTO(cdto.reactions),
            chatMediaFromDTO(cdto.media)
        )
    }

    /**
     * Logs the exception, then rethrows it unless the status is in the 400–499 range. The callers'
     * outer catch turns the rethrown exception into a "Connection Error". For a 4xx status the raw
     * error body is decoded with the shared Moshi adapter for the given type. For example, a 404
     * whose body holds an error field yields a DTO with error set, while a 503 is rethrown.
     */
    private fun <T> parseErrorBody(e: HttpException, type: Class<T>): T? {
        e.printStackTrace()
        if (e.response()?.code()!! / 100 != 4) throw e
        val errorBody = e.response()!!
        val errorAdapter = RetrofitServiceBuilder.moshi.adapter(type)
        // string() consumes the body, so it can be read only once here; a missing body gives null,
        // which callers report as an indeterminate error.
        val errorString = errorBody.errorBody()?.string() ?: return null
        return try {
            // Only JsonDataException, a shape mismatch, is turned into null here. Malformed JSON
            // raises Moshi's JsonEncodingException, an IOException, which reaches the caller's
            // outer catch instead.
            errorAdapter.fromJson(errorString)
        } catch (e: JsonDataException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The membership check runs before any network call. Any response that does not throw counts
     * as success: the body is ignored and the result is Right(true).
     */
    suspend fun deleteMessage(area: ChatAwareArea, chat: Chat, message: ChatMessage) : Either<ErrorResult, Boolean> {
        if (!chat.amIMember()) {
            Log.e(TAG, "deleteMessage()  You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
                val church = area.getChurch()
                try {
                    DATA_SERVICE.deleteMessage(
                        app.tHubUtils.bearerToken,
                        area.getRepositoryHeaders(),
                        church.organizationId,
                        chat.id,
                        message.id
                    )
                } catch (e: HttpException) {
                    val result = parseErrorBody(e, PlainResponseDTO::class.java)
                    // A parsed error body only becomes a specific error when its error text is
                    // non-blank; otherwise the generic message below is used.
                    if (result != null && !result.error.isNullOrBlank()) {
                        return Either.Left(ErrorResult(result.error, result.message))
                    }
                    Log.e(TAG, "deleteMessage() No response body from Apps Chat endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so coroutine cancellation propagates instead of being
                // reported as a connection problem; the other methods repeat this except
                // pusherAuth.
                if (e is CancellationException) throw e
                e.printStackTrace()
                return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
            }
            return Either.Right(true)
    }

    /**
     * Unlike the message calls, it does no membership check, so it can load a chat the user has
     * not joined.
     */
    suspend fun loadChat(area: ChatAwareArea, chatId: String): Either<ErrorResult, Chat> {
        try {
            val church = area.getChurch()
            var loadResponse: AppsChatsGetChatInfoResponseDTO? = null
            try {
                loadResponse = DATA_SERVICE.getChat(
                    app.tHubUtils.bearerToken,
                    area.getRepositoryHeaders(),
                    church.organizationId,
                    chatId
                )
            } catch (e: HttpException) {
                loadResponse = parseErrorBody(e, AppsChatsGetChatInfoResponseDTO::class.java)
            }

            // When a body has both data and error, data wins. A chat that area.createChat rejects
            // gives "Invalid chat data" rather than the server's error text.
            loadResponse?.data?.let {
                val chat = area.createChat(it) ?: return Either.Left(ErrorResult("Invalid chat data", "The chat data is not valid."))
                chat.lastMessage = createMessageFromDTO(chat, it.lastMessage)
                return Either.Right(chat)
            }
            // Only the error string is kept; the message half of the ErrorResult is left null
            // here.
            loadResponse?.error?.let { return Either.Left(ErrorResult(it, null)) }
            Log.e(TAG, "loadChat() No response body from Chats endpoint!!")
            return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * lastUpdated is not used; every call fetches the full list. It sends a fixed header map with
     * client set to groups instead of the area's repository headers.
     */
    override suspend fun loadInitial(area: GroupsChatsArea, lastUpdated: Date?): Either<ErrorResult, ListResult<Chat>?> {
        try {
            val church = area.getChurch()
            var result: AppsChatsGetChatsResponseDTO? = null
            try {
                result = DATA_SERVICE.getChatsList(
                    app.tHubUtils.bearerToken,
                    mapOf(Pair("client", "groups")),
                    church.organizationId,
                    MESSAGES_LIMIT
                )
            } catch (e: HttpException) {
                result = parseErrorBody(e, AppsChatsGetChatsResponseDTO::class.java)
            }

            // If getAreaByType returns null or another type, the cast throws and the outer catch
            // reports it as a "Connection Error".
            val groupArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
            // The groups area is loaded before the response is examined, so this happens even when
            // the chat request failed.
            if (!groupArea.isLoaded) {
                groupArea.loadGroups()
            }

            if (result == null || result.data == null) {
                if (result == null || result.error == null) {
                    Log.e(TAG, "loadInitial() No response body from Chats endpoint!!")
                    return Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                } else {
                    return Either.Left(ErrorResult(result.error, null))
                }
            } else {
                    val chats = mutableListOf<Chat>()
                    // Chats that createChat rejects are skipped, and the count passed to
                    // ListResult counts only the kept ones.
                    result.data!!.forEach {
                        area.createChat(it)?.let {chat ->
                            chat.lastMessage = createMessageFromDTO(chat, it.lastMessage)
                            chats.add(chat)
                        }
                    }
                    // Newest last message first. sortedByDescending ranks null below any date, so
                    // chats with no last message, or whose last message was dropped, end up at the
                    // bottom.
                    return Either.Right(
                        ListResult(
                            chats.sortedByDescending { it.lastMessage?.createdAt },
                            Date(),
                            chats.size
                        )
                    )
                }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * The three dates are passed to the service unchanged; which ones may be null together is
     * decided by the server. Messages keep the server's order, and entries createMessageFromDTO
     * rejects are left out of the list and the count.
     */
    suspend fun loadMessages(area: ChatAwareArea, chat: Chat, beforeDate: ZonedDateTime?, eqDate: ZonedDateTime?, afterDate: ZonedDateTime?): Either<ErrorResult, ListResult<ChatMessage>?> {
        if (!chat.amIMember()) {
            Log.e(TAG, "loadMessages() You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
            val church = area.getChurch()
            var result: AppsChatsMessagesListResponseDTO? = null
            try {
                result = DATA_SERVICE.getChatMessages(
                    app.tHubUtils.bearerToken,
                    area.getRepositoryHeaders(),
                    church.organizationId,
                    chat.id,
                    beforeDate,
                    eqDate,
                    afterDate,
                    MESSAGES_LIMIT
                )
            } catch (e: HttpException) {
                result = parseErrorBody(e, AppsChatsMessagesListResponseDTO::class.java)
            }

            if (result == null || result.data == null) {
                if (result == null || result.error == null) {
                    Log.e(TAG, "loadMessages() No response body from Apps Chat endpoint!!")
                    return Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                } else {
                    return Either.Left(ErrorResult(result.error, result.message))
                }
            } else {
                // Two passes over the same data. The first collects people user ids that
                // AppsUsersRepository.getMember does not know: the sender of text messages and the
                // actor of events. Those users are fetched before the second pass builds any
                // message.
                val messages = mutableListOf<ChatMessage>()
                val unknownUsers = mutableListOf<String>()
                result.data!!.forEach {
                    if (it.event == null) {
                        // The empty let only tests for presence; a null result adds the id. The
                        // list is not de-duplicated, so an unknown sender of three messages is
                        // added three times.
                        AppsUsersRepository.getMember(it.peopleUserId)?.let {

                        } ?: unknownUsers.add(it.peopleUserId)
                    } else {
                        it.event.actionBy?.peopleUserId?.let {id ->
                            AppsUsersRepository.getMember(id)?.let {

                            } ?: unknownUsers.add(id)
                        }
                    }
                }
                if (unknownUsers.isNotEmpty()) {
                    // Ids are requested 50 per call. For example, 120 ids give three calls of 50,
                    // 50 and 20. The return value is not used here.
                    for (portion in unknownUsers.chunked(50)) {
                        AppsUsersRepository.getUsersListInfo(church, portion)
                    }
                }
                result.data!!.forEach {
                    createMessageFromDTO(chat, it)?.let { chat ->
                        messages.add(chat)
                    }
                }
                return Either.Right(
                    ListResult(
                        messages,
                        Date(),
                        messages.size
                    )
                )

            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    override suspend fun loadPage(area: GroupsChatsArea, page: Int): Either<ErrorResult, ListResult<Chat>?> {
        TODO("Not yet implemented")
    }

    /**
     * Requires a channel name, a socket id, a signed-in user and their organizationId, and returns
     * the service's string result as is. presence chooses the presence authorization endpoint over
     * the plain channel one. Both send the channel name and socket id.
     */
    suspend fun pusherAuth(channelName: String?, socketId: String?, presence: Boolean): Either<ErrorResult, String> {
        val me = LibApplication.getInstance().tHubUtils.user
        try {
            if (channelName == null || socketId == null || me == null || me.organizationId == null) {
                Log.e(TAG, "pusherAuth() no channel name or socketId or organizationId")
                return Either.Left(ErrorResult("Authorization error", "No channel name or socketId or organizationId."))
            }

            val authParams = PusherAutorizationRequestDTO(channelName, socketId)
            try {
                val result = if (presence) DATA_SERVICE.presenceAutorizattion(
                    app.tHubUtils.bearerToken,
                    me.organizationId!!,
                    authParams
                ) else DATA_SERVICE.channelAutorizattion(app.tHubUtils.bearerToken, me.organizationId!!, authParams)
                return Either.Right(result)
            } catch (e: HttpException) {
                // The error body is parsed as a JSON object, "{}" when absent, and tagged with
                // channel_name before the status is checked. A non-JSON body throws JSONException
                // here, which the outer catch reports as a "Connection Error".
                val errorBody = e.response()?.errorBody()?.string() ?: "{}"
                val errorObject = JSONObject(errorBody)
                errorObject.put("channel_name", channelName)
                // Only 4xx statuses produce an "Authorization Error". Its message is the JSON text
                // containing the server fields plus channel_name. Other statuses are rethrown and
                // end in the outer catch.
                if (e.response()?.code()!! / 100 != 4) {
                    e.printStackTrace()
                    throw e
                }
                return Either.Left(ErrorResult("Authorization Error", errorObject.toString()))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Sends the emoji wrapped in the reaction body DTO. The server's copy of the message is
     * rebuilt through createMessageFromDTO, so counts and the current-user flag reflect the
     * response, not the ChatMessage passed in.
     */
    suspend fun react(area: ChatAwareArea, chat: Chat, message: ChatMessage, emoji: String): Either<ErrorResult, ChatMessage> {
        if (!chat.amIMember()) {
            Log.e(TAG, "react() You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
            val church = area.getChurch()
            var result: AppsChatsSingleMessageResponseDTO? = null
            try {
                result = DATA_SERVICE.reactToMessage(
                    app.tHubUtils.bearerToken,
                    area.getRepositoryHeaders(),
                    church.organizationId,
                    chat.id,
                    message.id,
                    AppsChatsMessageReactionBodyDTO(AppsChatsMessageReactionDTO(emoji))
                )
            } catch (e: HttpException) {
                result = parseErrorBody(e, AppsChatsSingleMessageResponseDTO::class.java)
            }

            if (result == null || result.data == null) {
                if (result == null || result.error == null) {
                    Log.e(TAG, "react() No response body from Apps Chat endpoint!!")
                    return Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                } else {
                    return Either.Left(ErrorResult(result.error, result.message))
                }
            } else {
                return Either.Right(
                    createMessageFromDTO(chat, result.data)!!
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }

    }

    /**
     * No membership check. Each hit is matched to a chat already held by the area through its
     * chatId. Hits from chats the area does not hold are logged and left out. Unlike loadMessages,
     * unknown senders are not fetched first.
     */
    suspend fun searchMessages(area: ChatAwareArea, text: String): Either<ErrorResult, ListResult<ChatMessage>?> {
        try {
            val church = area.getChurch()
            var result: AppsChatsMessagesListResponseDTO? = null
            try {
                result = DATA_SERVICE.searchMessages(
                    app.tHubUtils.bearerToken,
                    area.getRepositoryHeaders(),
                    church.organizationId,
                    text,
                    MESSAGES_LIMIT)

            } catch (e: HttpException) {
                result = parseErrorBody(e, AppsChatsMessagesListResponseDTO::class.java)
            }

            if (result == null || result.data == null) {
                if (result == null || result.error == null) {
                    Log.e(TAG, "searchMessages() No response body from Apps Chat endpoint!!")
                    return Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                } else {
                    return Either.Left(ErrorResult(result.error, result.message))
                }
            } else {
                val messages = mutableListOf<ChatMessage>()
                result.data!!.forEach {
                    val chat = area.getChat(it.chatId)
                    if (chat != null) {
                        createMessageFromDTO(chat, it)?.let { message ->
                            messages.add(message)
                        }
                    } else {
                        Log.w(TAG, "searchMessages() received message with id ${it.id} from an invalid area: ${it.chatId}")
                    }
                }
                return Either.Right(
                    ListResult(
                        messages,
                        Date(),
                        messages.size
                    )
                )

            }

        }catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Without media the payload carries only text and mentions. With media it is rebuilt around a
     * one-element media list.
     */
    suspend fun sendMessage(area: ChatAwareArea, chat: Chat, text: String?, media: ChatMessageMedia?=null, mentions: List<String>?=null): Either<ErrorResult, ChatMessage> {
        if (!chat.amIMember()) {
            Log.e(TAG, "sendMessage() You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
            val church = area.getChurch()
            var result: AppsChatsSingleMessageResponseDTO? = null
            var payload = AppsChatsMessageBodyDTO(
                AppsChatsMessageContentDTO(
                    text,
                    null,
                    null,
                    mentions
                )
            )

            if (media != null) {
                val mediaList = mutableListOf<AppsChatsMediaDTO>()
                mediaList.add(AppsChatsMediaDTO(
                    media.source,
                    media.url,
                    media.type,
                    media.thumbnail?.let {
                        // For image/jpeg only, a missing thumbnail url or type falls back to the
                        // main media's. For example, a JPEG whose thumbnail url is null sends the
                        // media url as the thumbnail url. Other types pass the thumbnail fields
                        // through unchanged. No thumbnail is sent when media.thumbnail is null.
                        AppsChatsMediaThumbnailDTO(
                            if (media.type == "image/jpeg") it.url ?: media.url else it.url,
                            if (media.type == "image/jpeg") it.type ?: media.type else it.type,
                            it.meta?.let { meta -> AppsChatsMediaMetaDTO(meta.width, meta.height) }
                        )
                    },
                    media?.meta?.let { AppsChatsMediaMetaDTO(it.width, it.height) }
                ))
                payload = AppsChatsMessageBodyDTO(
                    AppsChatsMessageContentDTO(
                        text,
                        null,
                        mediaList,
                        mentions
                    )
                )
            }
            try {
                result = DATA_SERVICE.sendMessage(
                    app.tHubUtils.bearerToken,
                    area.getRepositoryHeaders(),
                    church.organizationId, chat.id, payload
                )
            } catch (e: HttpException) {
                result = parseErrorBody(e, AppsChatsSingleMessageResponseDTO::class.java)
            }

            if (result == null || result.data == null) {
                if (result == null || result.error == null) {
                    Log.e(TAG, "sendMessage() No response body from Apps Chat endpoint!!")
                    return Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                } else {
                    return Either.Left(ErrorResult(result.error, result.message))
                }
            } else {
                return Either.Right(
                    createMessageFromDTO(chat, result.data)!!
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Returns Right(true) only when result equals "success". Otherwise an error field gives a
     * specific error, and anything else the generic one. The passed chat is not modified here.
     */
    suspend fun updateLastRedMessage(area: ChatAwareArea, chat: Chat, message: ChatMessage): Either<ErrorResult, Boolean> {
        if (!chat.amIMember()) {
            Log.e(TAG, "updateLastRedMessage() You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
                val church = area.getChurch()
                var result: PlainResponseDTO? = null
                try {
                    result = DATA_SERVICE.updateLastReadMessage(
                        app.tHubUtils.bearerToken,
                        area.getRepositoryHeaders(),
                        church.organizationId, chat.id, message.id
                    )
                } catch (e: HttpException) {
                    result = parseErrorBody(e, PlainResponseDTO::class.java)
                }

                if (result != null) {
                    if (SUCCESS == result.result) {
                        return Either.Right(true)
                    }
                    if (result.error != null) {
                        return Either.Left(ErrorResult(result.error, result.message))
                    }
                }
                Log.e(TAG, "updateLastRedMessage() No response body from Apps Chat endpoint!!")
                return Either.Left(ErrorResult(
                        "Indeterminate error",
                        "An unknown error has occurred."
                    ))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
            }
    }

    /**
     * Sends the file as one multipart part named "file", with its own name and the MIME type from
     * FileUtils.getMimeType. The response is returned whole when it has data.
     */
    suspend fun uploadMedia(
        area: ChatAwareArea,
        chat: Chat,
        file: File
    ): Either<ErrorResult, AppsChatsMediaUploadResponseDTO> {
        if (!chat.amIMember()) {
            Log.e(TAG, "uploadMedia() You are not a member of this chat id ${chat.id}")
            return Either.Left(ErrorResult("Invalid chat", "You are not a member of this chat"))
        }

        try {
                val church = area.getChurch()

                // An invalid MIME string makes toMediaType throw, and the outer catch reports it
                // as a "Connection Error".
                val body = MultipartBody.Part.createFormData(
                    "file", file.name,
                    file.asRequestBody(FileUtils.getMimeType(file).toMediaType())
                )
                var result: AppsChatsMediaUploadResponseDTO? = null
                try {
                    result = DATA_SERVICE.uploadMedia(
                        app.tHubUtils.bearerToken,
                        area.getRepositoryHeaders(),
                        church.organizationId, chat.id, body
                    )
                } catch (e: HttpException) {
                    result = parseErrorBody(e, AppsChatsMediaUploadResponseDTO::class.java)
                }

                // Every failure, including a parsed 4xx body with error text, collapses into the
                // same indeterminate error; the server's error field is not passed on.
                if (result?.data == null) {
                        return Either.Left(
                            ErrorResult(
                                "Indeterminate error",
                                "An unknown error has occurred."
                            )
                        )
                } else {
                    return Either.Right(result)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
            }
    }

}

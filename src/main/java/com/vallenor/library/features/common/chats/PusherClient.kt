/*
 * Keeps two Pusher connections for the signed-in user: one that joins an organization-wide
 * presence channel to keep GroupMembersOnlineCache up to date, and one that carries chat channels.
 * connectWithUser sets the user, church and chat area that later routing depends on, so it must
 * run before subscribeChannel or sendTypingStatus. Chat events (typing, new, edited, reaction,
 * deleted) are parsed with Moshi and passed to the chat room view model found through the matching
 * area. Pending subscriptions are tracked by channel name until Pusher reports success or
 * authentication failure, which sets the chat's isAuthorized flag.
 */
package com.vallenor.library.features.common.chats

import android.util.Log
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.pusher.client.Authorizer
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.pusher.client.connection.ConnectionState
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.time.ZonedDateTime

object PusherClient {

    private val TAG: String = PusherClient::class.java.simpleName

    private const val IS_PRODUCTION = true

    /**
     * Evaluates to false while IS_PRODUCTION is true, and to true only if that flag is turned off.
     */
    private const val DEBUG = false || !IS_PRODUCTION
    private const val APP_CLUSTER = "us2"
    private const val APP_KEY = "YOUR_PUSHER_APP_KEY"

    /**
     * Signed-in user. Its organizationId names the presence channel and its peopleUserId is used
     * to ignore this user's own typing and message events.
     */
    private var user: com.vallenor.library.model.User? = null
    private var presenceChannel: PresenceChannel? = null

    /**
     * Chats whose subscription is in flight, keyed by Pusher channel name. needsSubscription
     * treats a key here as "already subscribing", so repeated subscribeChannel calls do not
     * subscribe twice. The subscription callbacks remove the entry.
     */
    private val ongoingSusbscription = HashMap<String,Chat>()

    private val presenceChannelEventListener = object : PresenceChannelEventListener {
        override fun onSubscriptionSucceeded(channelName: String?) {
            // Marks every member already in the channel as online once the channel is joined.
            for (user in presenceChannel!!.users!!) {
                GroupMembersOnlineCache.setOnline(user.id, true)
            }
        }

        override fun onUsersInformationReceived(channelName: String?, users: Set<User>?) {
            if (users != null)
                // Batch form: marks all listed user ids online in a single cache call.
                GroupMembersOnlineCache.setOnline(users.map { it.id })
        }

        override fun userSubscribed(channelName: String?, user: User?) {
            GroupMembersOnlineCache.setOnline(user!!.id!!,true)
        }

        override fun userUnsubscribed(channelName: String?, user: User?) {
            GroupMembersOnlineCache.setOnline(user!!.id!!,false)
        }

        override fun onAuthenticationFailure(message: String?, e: Exception?) {}

        override fun onEvent(event: PusherEvent?) {}

        override fun onError(message: String?, e: java.lang.Exception?) {
            super.onError(message, e)
        }
    }

    /**
     * Derived from the current user, so for organizationId 42 the name is "presence-42". Callers
     * must read it before clearing user.
     */
    private fun getPresenceChannelName() = "presence-${user?.organizationId}"

    private var church: Church? = null

    private var chatArea: GroupsChatsArea? = null

    /**
     * Java system property naming a local Pusher-protocol server (host:port, plain WebSocket)
     * that replaces the Pusher cluster on a development machine, e.g. "127.0.0.1:6001".
     */
    const val PUSHER_SERVER_PROPERTY = "vallenor.pusher"

    /**
     * Both connections share key and cluster. The presence flag only changes how PusherAuthorizer
     * authorizes channels.
     */
    private fun getPusher(presence:Boolean): Pusher {
        val options = PusherOptions().setCluster(APP_CLUSTER).setUseTLS(true)
            .setWssPort(443)
            .setAuthorizer(PusherAuthorizer(presence))
        System.getProperty(PUSHER_SERVER_PROPERTY)?.takeIf { it.isNotBlank() }?.let { server ->
            options.setHost(server.substringBefore(':')).setWsPort(server.substringAfter(':', "80").toInt()).setUseTLS(false)
        }
        return Pusher(APP_KEY, options)
    }

    /**
     * The getter never returns null. Reading the property after disconnect() set it to null builds
     * a fresh Pusher, so the `?.` checks on it always pass.
     */
    private var _chatsPusher: Pusher? = null
        get() {
            if (field == null)
                field = getPusher(false)
            return field
        }

    private var _presencePusher: Pusher? = null
        get() {
            if (field == null)
                field = getPusher(true)
            return field
        }

    /**
     * Caches one adapter each, because the getters near the end of the object build a new adapter
     * on every read.
     */
    private val typingJSonParser by lazy { typingEventMoshiParser }
    private val messageJSonParser by lazy { messageMoshiParser }
    private val deleteJSonParser by lazy { deletedEventMoshiParser }

    private const val NEW_MESSAGE_EVENT = "new_message"
    /**
     * The "client-" prefix marks a Pusher client event, which clients trigger themselves and which
     * Pusher allows only on private or presence channels. This is why sendTypingStatus sends only
     * on private chats.
     */
    private const val TYPING_EVENT = "client-typing_activity"
    private const val EDITED_MESSAGE_EVENT = "edited_message"
    private const val REACTION_EVENT = "message_reaction"
    private const val DELETED_MESSAGE_EVENT = "deleted_message"


    /**
     * One listener instance serves every chat channel, public or private, and dispatches on the
     * event name.
     */
    private val privateChannelEventListener = object : PrivateChannelEventListener {
        override fun onEvent(event: PusherEvent?) {
            try {
                event ?: return
                when (event.eventName) {
                    TYPING_EVENT -> {
                        // A typing event from another user is shown only if AppsUsersRepository
                        // knows that member. Otherwise it is dropped.
                        val dto = typingJSonParser.fromJson(event.data) ?: return
                        val area = getArea(event.channelName, dto.chatId)
                        val viewModel = area?.getChatRoomViewModelViewModel(dto.chatId)
                        if (user?.peopleUserId != dto.peopleUserId ) {
                            AppsUsersRepository.getMember(dto.peopleUserId)?.also {
                                viewModel?.updateTypingMember(it, dto.typing)
                            }
                        }
                    }
                    NEW_MESSAGE_EVENT ->{
                        val dto = messageJSonParser.fromJson(event.data) ?: return
                        val area = getArea(event.channelName, dto.chatId)
                        val viewModel = area?.getChatRoomViewModelViewModel(dto.chatId)
                        // Messages sent by the signed-in user are not added here and only produce
                        // a log warning.
                        if (user?.peopleUserId != dto.peopleUserId )
                            viewModel?.addNewMessage(dto)
                        else Log.w(TAG,"Chat channel onEvent() ${event.channelName}, event: ${event.eventName} user.peopleUserId doesn't match! (${user?.peopleUserId})" )

                    }
                    EDITED_MESSAGE_EVENT ->{
                        messageJSonParser.fromJson(event.data) ?: return
                    }
                    REACTION_EVENT -> {
                        // Reactions and deletions are applied to existing messages whoever sent
                        // them. There is no own-user filter here.
                        val dto = messageJSonParser.fromJson(event.data) ?: return
                        getArea(event.channelName, dto.chatId)?.getChatRoomViewModelViewModel(dto.chatId)?.updateMessagesWith(dto)
                    }
                    DELETED_MESSAGE_EVENT -> {
                        val dto = deleteJSonParser.fromJson(event.data) ?: return
                        getArea(event.channelName, dto.chatId)?.getChatRoomViewModelViewModel(dto.chatId)?.updateMessagesWith(dto)
                    }
                }
            } catch (e:Exception) {
                // Any parse or dispatch error, including a failed `!!`, is logged here and goes no
                // further than this listener.
                Log.w(TAG,"Error receiving event ${event?.eventName} for channel ${event?.channelName} with data ${event?.data}")
                e.printStackTrace()
            }
        }

        override fun onError(msg: String?, e: Exception?) {
            super.onError(msg, e)
        }

        override fun onSubscriptionSucceeded(channelName: String?) {
            // Marks the chat authorized and ends its pending state. Channels that are not pending
            // are ignored.
            val chat = ongoingSusbscription[channelName]
            if (chat != null) {
                chat.isAuthorized = true
                ongoingSusbscription.remove(channelName)
            }
        }

        override fun onAuthenticationFailure(message: String?, exception: Exception?) {
            // The failure message is read as JSON to find which pending chat failed. A non-JSON
            // message makes JSONObject throw.
            val channel = JSONObject(message ?: "{}").optString("channel_name")
            val chat = ongoingSusbscription[channel]
            if (chat != null) {
                chat.isAuthorized = false
                ongoingSusbscription.remove(channel)
            }
        }

        // Returns null until connectWithUser has set a church. Livestream chat channels are
        // resolved per chat id. Every other channel goes to the single groups chat area.
        private fun getArea(
            channelName: String,
            chatId: String?
        ): ChatAwareArea? {
            if (church == null)
                return null
            val area = if (channelName.startsWith("livestreams-chat"))
                // A livestream event without chatId throws here, and the catch in onEvent handles
                // it.
                LiveStreamVideoArea.getAreaWithChatId(church!!, chatId!!)
            else
                chatArea
            return area
        }

    }

    private val deletedEventMoshiParser get() = RetrofitServiceBuilder.moshi.adapter(AppsChatsDeleteEventDTO::class.java)

    private val messageMoshiParser get() = RetrofitServiceBuilder.moshi.adapter(AppsChatsMessageDTO::class.java)

    private val typingEventMoshiParser get() = RetrofitServiceBuilder.moshi.adapter(AppsChatsTypingEventDTO::class.java)

    /**
     * False when the channel is already subscribed or its subscription is still pending.
     */
    private fun needsSubscription(channel: Channel) : Boolean = !channel.isSubscribed && !ongoingSusbscription.containsKey(channel.name)

    /**
     * Connects the presence socket if needed. It reuses an existing subscribed channel and
     * subscribes only when none exists.
     */
    private fun subscribePresenceChannel(newUser: com.vallenor.library.model.User) : PresenceChannel {
        if (newUser.organizationId == null)
            // An organization is required because the channel name is built from it.
            throw IllegalStateException("No organization set")

        if (_presencePusher?.connection?.state != ConnectionState.CONNECTED)
            _presencePusher!!.connect()
        // Must be assigned before getPresenceChannelName() is called below, since the name is read
        // from user.
        user = newUser

        presenceChannel = _presencePusher!!.getPresenceChannel(getPresenceChannelName())
        if (presenceChannel == null || !presenceChannel!!.isSubscribed)
            presenceChannel = _presencePusher!!.subscribePresence(getPresenceChannelName(), presenceChannelEventListener)

        return presenceChannel!!
    }

    private fun unsubscribePresenceChannel() {
        if (user == null)
            throw IllegalStateException("Not logged in")

        if (_presencePusher != null) {
            _presencePusher!!.unsubscribe(getPresenceChannelName())
            _presencePusher!!.disconnect()
            _presencePusher = null
        }
        user = null
    }

    /**
     * Does nothing when the user is unchanged. Switching organization or signing out tears down
     * both connections. A new user in the same organization keeps them and reuses the presence
     * channel.
     */
    fun connectWithUser(newUser: com.vallenor.library.model.User?, newChurch: Church?) {
        if (user != newUser) {

            if (user != null && (newUser == null || newUser.organizationId != user!!.organizationId)) {
                // Runs while user still holds the old user, so the old presence channel name is
                // unsubscribed.
                disconnect()
                user = null
            }

            if (newUser?.organizationId != null) {
                subscribePresenceChannel(newUser)
            }
            church = newChurch
            // Throws ClassCastException if the "chats" area is not a GroupsChatsArea.
            chatArea = newChurch?.getAreaById("chats") as GroupsChatsArea?
        }
    }

    /**
     * Leaves presence, clears all online flags, unsubscribes every group and livestream chat
     * channel, then drops the chats socket. user and church are left as they were.
     */
    fun disconnect() {
        _presencePusher?.run {
            unsubscribe(getPresenceChannelName())
            disconnect()
            _presencePusher = null
        }
        GroupMembersOnlineCache.clear()

        _chatsPusher?.run {
            if (church != null) {
                chatArea?.also { chatArea ->
                    for (chat in chatArea.entries as List<Chat>) {
                        unsubscribe(chat.pusherChannelName)
                    }
                }

                // Only livestream areas whose stream has a chat have a channel to drop.
                for (area in church!!.getAllAreaByType<LiveStreamVideoArea>("livestream")) {
                    if (area.liveStream?.chat != null)
                        unsubscribe(area.liveStream!!.chat!!.pusherChannelName)
                }
            }

            disconnect()
            _chatsPusher = null
        }

    }

    /**
     * Sends only on a subscribed private channel over a connected socket. Otherwise the call is
     * silently skipped. It throws if no user with a peopleUserId is signed in.
     */
    fun sendTypingStatus(chat: Chat, typing:Boolean) {
        if (chat.isPusherChannelPrivate) {
            val channel = _chatsPusher!!.getPrivateChannel(chat.pusherChannelName)
            if (channel?.isSubscribed == true) {
                val dto = AppsChatsTypingEventDTO(
                    chat.id,
                    user!!.peopleUserId!!,
                    ZonedDateTime.now(),
                    typing
                )
                val json = typingEventMoshiParser.toJson(dto)
                if (channel.isSubscribed && _chatsPusher?.connection?.state == ConnectionState.CONNECTED)
                    channel.trigger(TYPING_EVENT, json)
            }
        }
    }

    /**
     * Connects the chats socket on first use. It returns the existing channel when it is
     * subscribed or pending, and subscribes otherwise.
     */
    fun subscribeChannel(chat: Chat) : Channel {
        if (_chatsPusher?.connection?.state != ConnectionState.CONNECTED)
            _chatsPusher!!.connect()
        var channel = if (chat.isPusherChannelPrivate)
            _chatsPusher!!.getPrivateChannel(chat.pusherChannelName)
        else
            _chatsPusher!!.getChannel(chat.pusherChannelName)
        if (channel == null || needsSubscription(channel)) {
            // Registered before subscribing so the success or failure callback can find the chat
            // by channel name.
            ongoingSusbscription[chat.pusherChannelName] = chat
            channel = if (chat.isPusherChannelPrivate)
                _chatsPusher!!.subscribePrivate(chat.pusherChannelName, privateChannelEventListener)
            else
                _chatsPusher!!.subscribe(chat.pusherChannelName, privateChannelEventListener)
            // All five chat events go to the shared listener, which dispatches on the event name.
            channel.bind(TYPING_EVENT, privateChannelEventListener)
            channel.bind(NEW_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(EDITED_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(REACTION_EVENT, privateChannelEventListener)
            channel.bind(DELETED_MESSAGE_EVENT, privateChannelEventListener)
        }
        return channel
    }

    fun unsubscribeChannel(chat: Chat) {
        val channel = if (chat.isPusherChannelPrivate)
            _chatsPusher!!.getPrivateChannel(chat.pusherChannelName)
        else
            _chatsPusher!!.getChannel(chat.pusherChannelName)

        // Unsubscribes only channels that are subscribed or pending.
        if (channel != null && !needsSubscription(channel))
            _chatsPusher!!.unsubscribe(channel.name)
    }

    // Obtains the channel authorization, blocking the calling thread until it is available.
    private class PusherAuthorizer(val presence:Boolean) : Authorizer {
        /**
         * Forwards the presence flag chosen in getPusher, letting authorizeAsync tell presence
         * authorization from chat authorization.
         */
        override fun authorize(channelName: String?, socketId: String?): String = runBlocking {
            return@runBlocking authorizeAsync(channelName, socketId, presence)
        }
    }
}

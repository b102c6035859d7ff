/*
 * Turns push data of type "chat" into system notifications, and keeps each chat's remote
 * notification subscriptions in step with its locally stored mute settings. Screens call
 * registerChat for every chat that may notify, passing the Intent that opens it. They call
 * setCurrentChat and clearCurrentChat around showing one, so onMessageReceived can skip the chat
 * on screen and find the Intent for the others; clearChatRegistry drops both. A matching message
 * goes to launchNewNotification, which loads church images on the IO dispatcher and posts on the
 * main one. syncSubscriptions fetches remote subscriptions, rewrites local ChatSettings and pushes
 * creations and removals, while updateSubscription pushes one chat's edited settings back.
 */
package com.vallenor.library.features.common.chats

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import android.util.Pair
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onMessageReceived returns true when it consumes the data and false to leave it to another
 * handler. Registry and current-chat state live in instance fields, so the instance that receives
 * the register and set calls must also be the one receiving push callbacks.
 */
internal class ChatsNotificationUtils(private val mApplication: LibApplication)
    : FCMessagesListenerService.IncomingMessagesHandler {

    companion object {
        private val TAG = ChatsNotificationUtils::class.java.simpleName
        private const val DEBUG = false

        /**
         * Each extra key below is this prefix plus its own name, for example the prefix followed
         * by ".XTRA_CHAT_MESSAGE_ID".
         */
        private const val XTRA_CHATS_BASE = "com.vallenor.ChatsNotificationUtils"

        const val XTRA_CHAT_CLIENT_TYPE = "${XTRA_CHATS_BASE}.XTRA_CHAT_CLIENT_TYPE"
        /**
         * Added to a copy of the registered Intent in onMessageReceived: the message id string and
         * its parsed ZonedDateTime, the latter stored as a Serializable extra.
         */
        const val XTRA_CHAT_MESSAGE_ID = "${XTRA_CHATS_BASE}.XTRA_CHAT_MESSAGE_ID"
        const val XTRA_CHAT_MESSAGE_CREATED_AT = "${XTRA_CHATS_BASE}.XTRA_CHAT_MESSAGE_CREATED_AT"

        /**
         * Formatted with organization id then client type; for organization "o1" and client "web"
         * it gives "app/org/o1/system/chats/client/web/", the prefix used to fetch every chat
         * subscription of that client.
         */
        private const val CHAT_CLIENT_PREFIX = "app/org/%s/system/chats/client/%s/"
        /**
         * Push subtype values; only "mention" selects the mention title and body, and any other
         * subtype, including "message", gets the message texts.
         */
        private const val CHAT_NOTIFICATIONS_SUBTYPE_MESSAGE = "message"
        private const val CHAT_NOTIFICATIONS_SUBTYPE_MENTION = "mention"
    }

    /**
     * Maps (clientType, chatId) to the chat and the Intent that opens it; registering the same
     * pair again replaces the earlier entry. android.util.Pair compares by value, so a freshly
     * created key finds a stored entry.
     */
    private val chatRegistry = HashMap<Pair<String, String>, Pair<Chat, Intent>>()

    /**
     * (clientType, chatId) of the chat on screen, or null; messages for that chat produce no
     * notification.
     */
    private var currentChat: Pair<String, String>? = null

    /**
     * Returns null for unregistered pairs, which onMessageReceived logs as a warning.
     */
    private fun getRegisteredChat(chatClient: String, chatId: String): Pair<Chat, Intent>? {
        return chatRegistry[Pair.create(chatClient, chatId)]
    }

    private fun isCurrentChat(chatClient: String, chatId: String): Boolean {
        return Pair.create(chatClient, chatId) == currentChat
    }

    /**
     * Posts nothing unless the application's current church exists and has the message's
     * organization id, because the icons come from that church's bitmaps. Failures while loading
     * or while building and posting are printed and dropped, so a lost notification leaves no
     * other trace.
     */
    private fun launchNewNotification(chat: Chat,
                                      intent: Intent,
                                      subtype: String,
                                      chatOrganizationId: String,
                                      chatClient: String,
                                      chatId: String,
                                      messageId: String,
                                      messageCreatedAt: ZonedDateTime) {
        // GlobalScope ties the work to no lifecycle, so the notification still posts after the
        // caller has gone away.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                var bitmaps: Array<Bitmap>?
                try {
                    val church = mApplication.currentChurch
                    bitmaps = if (church == null || church.organizationId != chatOrganizationId) null else {
                        // A partly loaded church is fully loaded first, before its bitmaps are
                        // requested.
                        if (!church.isLoaded) mApplication.loadChurchFull(church, -1)
                        val chatImage = mApplication.loadChurchNotificationIconBitmap(church.id)
                        val errorImage = mApplication.loadChurchLogoBitmap(church.id)
                        // Index 0 is the notification icon, used as small icon on API 23+; index 1
                        // is the logo, used as large icon on every version.
                        arrayOf(chatImage, errorImage)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    bitmaps = null
                }
                bitmaps?.let { images ->
                    withContext(Dispatchers.Main) {
                        try {
                            // The millisecond clock truncated to Int serves as both the
                            // PendingIntent request code and the notification id, so a new message
                            // gets its own notification and its own PendingIntent extras instead
                            // of replacing an earlier one.
                            val id = System.currentTimeMillis().toInt()
                            // FLAG_IMMUTABLE only exists from API 23.
                            val pendingIntent = PendingIntent.getActivity(mApplication, id, intent,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                    else
                                        PendingIntent.FLAG_UPDATE_CURRENT)
                            // Title and body both follow the subtype; the body is formatted with
                            // the chat title.
                            val title = mApplication.getString(
                                    when (subtype) {
                                        CHAT_NOTIFICATIONS_SUBTYPE_MENTION ->
                                            R.string.chat_settings_notifications_new_mention_title
                                        else ->
                                            R.string.chat_settings_notifications_new_message_title
                                    })
                            val content = when (subtype) {
                                CHAT_NOTIFICATIONS_SUBTYPE_MENTION ->
                                    mApplication.getString(R.string
                                            .chat_settings_notifications_new_mention_body, chat.title)
                                else ->
                                    mApplication.getString(R.string
                                            .chat_settings_notifications_new_message_body, chat.title)
                            }
                            // Icon.createWithBitmap needs API 23, so only there is the church
                            // bitmap the small icon; older versions use the bundled drawable
                            // through NotificationCompat.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val notificationBuilder = Notification.Builder(mApplication)
                                        .setStyle(Notification.BigTextStyle().setBigContentTitle(title).bigText(content))
                                        .setSmallIcon(Icon.createWithBitmap(images[0]))
                                        .setLargeIcon(images[1])
                                        .setTicker(content)
                                        .setAutoCancel(true)
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentTitle(title)
                                        .setContentText(content)
                                        .setContentIntent(pendingIntent)
                                // Groups exist from API 24 and channels from API 26, so each is
                                // set only there; on API 26+ the "alerts" channel must already
                                // exist for the notification to appear.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    notificationBuilder.setGroup("alerts")
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    notificationBuilder.setChannelId("alerts")
                                }
                                // getSystemService may return null, in which case nothing is
                                // posted.
                                mApplication.getSystemService(NotificationManager::class.java)
                                        ?.notify(id, notificationBuilder.build())
                            } else {
                                // NotificationCompat takes the channel id in its constructor and
                                // ignores it on versions without channels.
                                val notificationBuilder = NotificationCompat.Builder(mApplication, "alerts")
                                        .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content))
                                        .setSmallIcon(R.drawable.ic_notification_icon)
                                        .setLargeIcon(images[1])
                                        .setTicker(content)
                                        .setAutoCancel(true)
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentTitle(title)
                                        .setContentText(content)
                                        .setContentIntent(pendingIntent)
                                NotificationManagerCompat.from(mApplication)
                                        .notify(id, notificationBuilder.build())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * After this, incoming chat messages only log warnings until chats are registered again.
     */
    fun clearChatRegistry() {
        chatRegistry.clear()
        currentChat = null
    }

    /**
     * Clears only when the given chat is the current one, so a late call for a chat already
     * replaced leaves the newer current chat in place; null is ignored.
     */
    fun clearCurrentChat(chat: Chat?) {
        chat?.let {
            if (isCurrentChat(it.clientType, it.id)) {
                currentChat = null
            }
        }
    }

    /**
     * Claims every push whose "type" is "chat", returning true even when it only logs a warning or
     * posts nothing, and returns false for all other types. A message for the current chat is
     * dropped silently; otherwise the registry entry for (client_type, chat_id) supplies the Chat
     * and the Intent to open.
     */
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        if ("chat" == data["type"]) {
            val subtype = data["subtype"]
            val chatOrganizationId = data["organization_id"]
            val chatClient = data["client_type"]
            val chatId = data["chat_id"]
            val messageId = data["message_id"]
            // message_created_at is parsed before any other check, so a timestamp the formatter
            // rejects throws here.
            val createdAt = InstantWithMicroAdapter.dateTimeWithMillisFormatter.
                parse(data["message_created_at"]) { ZonedDateTime.from(it) }
            val currentChatId = currentChat?.second
            val currentClient = currentChat?.first
            if (chatClient != null) {
                if (chatClient == currentClient && chatId == currentChatId) {
                    return true
                }
                val registeredChat = getRegisteredChat(chatClient, chatId!!)
                if (registeredChat != null) {
                    // Intent's copy constructor leaves the registered Intent untouched, so extras
                    // from one message do not carry into the next notification of the same chat.
                    val intent = Intent(registeredChat.second)
                            .putExtra(XTRA_CHAT_MESSAGE_ID, messageId)
                            .putExtra(XTRA_CHAT_MESSAGE_CREATED_AT, createdAt)
                    launchNewNotification(registeredChat.first, intent, subtype!!, chatOrganizationId!!,
                            chatClient, chatId, messageId!!, createdAt)
                    return true
                } else {
                    Log.w(TAG, "onMessageReceived() no registered intent for chatClient: $chatClient and chatId: $chatId")
                }
            } else {
                Log.w(TAG, "onMessageReceived() chatClient: $chatClient not present")
            }
            // Reached after either warning, so unmatched chat pushes are still reported as
            // handled.
            return true
        }
        return false
    }

    /**
     * Key is (clientType, id), the same pair onMessageReceived builds from client_type and
     * chat_id.
     */
    fun registerChat(chat: Chat, intent: Intent) {
        chatRegistry[Pair.create(chat.clientType, chat.id)] = Pair.create(chat, intent)
    }

    fun setCurrentChat(chat: Chat) {
        currentChat = Pair.create(chat.clientType, chat.id)
    }

    /**
     * Returns at once when tHubUtils has no user. Reconciles one client type of one church: remote
     * subscriptions under the client's prefix are matched to the given chats by channel, local
     * ChatSettings by chat id. Whatever either map still holds after the loop belongs to no listed
     * chat; leftover local rows are deleted and leftover remote subscriptions unsubscribed.
     */
    fun syncSubscriptions(church: Church, clientType: String, chats: List<Chat>) {
        if (LibApplication.getInstance().tHubUtils.user == null) return
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val chatSubtypePrefix = String.format(CHAT_CLIENT_PREFIX,
                        church.organizationId, clientType)
                val retrievalEither = NotificationsRepository.getAllSubscriptions(church, chatSubtypePrefix)
                if (retrievalEither is Either.Left) {
                    // subscriptions could not be retrieved: nothing to sync
                } else if (retrievalEither is Either.Right) {
                    val remoteChatSubscriptions = retrievalEither.value
                    val localChatSettings = mApplication.database.chatSettingsDao()
                    val localSettingsMap = LinkedHashMap<String, ChatSettings>()
                    // Both maps shrink as chats claim entries, which is how leftovers are found.
                    localChatSettings.loadByClient(clientType).forEach { chatSettings ->
                        localSettingsMap[chatSettings.chatId] = chatSettings
                    }
                    val remoteSubscriptionsMap = LinkedHashMap<String, NotificationsSubscriptionItemDTO>()
                    remoteChatSubscriptions.forEach { chatSub ->
                        remoteSubscriptionsMap[chatSub.channel] = chatSub
                    }
                    val notificationsToCreate = ArrayList<NotificationsSubscriptionItemDTO>()
                    val settingsToUpdate = ArrayList<ChatSettings>()
                    // One timestamp is used for every comparison, so all chats are judged against
                    // the same instant.
                    val now = ZonedDateTime.now()
                    chats.forEach { chat ->
                        var remoteMessagesSyncdSub = remoteSubscriptionsMap[chat.notificationsMessagesChannel]
                        var remoteMentionsSubscription = remoteSubscriptionsMap[chat.notificationsMentionsChannel]
                        var localChatSettings = localSettingsMap[chat.id]
                        // update chat directly
                        chat.messagesSubscription = remoteMessagesSyncdSub
                        chat.mentionsSubscription = remoteMentionsSubscription
                        // synchronize remote subscriptions -> local chat settings (mute & mentions)
                        // Muting is only considered for a predetermined set of ranges
                        val isMuted = if (remoteMessagesSyncdSub != null) {
                            // Claiming the channel removes it from the map so the clean-up does
                            // not unsubscribe it.
                            remoteSubscriptionsMap.remove(chat.notificationsMessagesChannel)
                            // Muted means not active now: without validFrom, when validUntil has
                            // passed; with validFrom, when it is still ahead. E.g. validFrom an
                            // hour from now is muted for that hour; validFrom null with validUntil
                            // yesterday is muted with no end.
                            if (remoteMessagesSyncdSub.validFrom == null) {
                                remoteMessagesSyncdSub.validUntil != null &&
                                        remoteMessagesSyncdSub.validUntil!!.isBefore(now)
                            } else {
                                remoteMessagesSyncdSub.validFrom!!.isAfter(now)
                            }
                        } else {
                            // With no messages subscription, one is queued for creation with empty
                            // id fields and no dates, which counts as active, so the chat is
                            // unmuted.
                            remoteMessagesSyncdSub = NotificationsSubscriptionItemDTO("",
                                    "", chat.notificationsMessagesChannel, "")
                            notificationsToCreate.add(remoteMessagesSyncdSub)
                            false
                        }
                        // Unmuted chats keep mutedFor 0 and no mutedUntil locally, and their
                        // mentions subscription takes the messages subscription's dates.
                        if (!isMuted) {
                            // mutedFor is 0 for unmuted chats
                            if (localChatSettings == null) {
                                // A chat with no settings row gets one with mutedFor 0, no
                                // mutedUntil and allowMentions false.
                                localChatSettings = ChatSettings(clientType, chat.id, church.organizationId,
                                        church.id, 0, null, false)
                                settingsToUpdate.add(localChatSettings)
                            } else {
                                // A matched row is removed from the map so it escapes the delete
                                // below, and is rewritten only when it was muted before.
                                localSettingsMap.remove(chat.id)
                                if (localChatSettings.mutedFor != 0) {
                                    localChatSettings.mutedFor = 0
                                    localChatSettings.mutedUntil = null
                                    settingsToUpdate.add(localChatSettings)
                                }
                            }
                            if (remoteMentionsSubscription != null) {
                                remoteSubscriptionsMap.remove(remoteMentionsSubscription.channel)
                                // update NOT muted mentions dates to match messages
                                if (remoteMentionsSubscription.validFrom != remoteMessagesSyncdSub.validFrom ||
                                        remoteMentionsSubscription.validUntil != remoteMessagesSyncdSub.validUntil) {
                                    remoteMentionsSubscription.validFrom = remoteMessagesSyncdSub.validFrom
                                    remoteMentionsSubscription.validUntil = remoteMessagesSyncdSub.validUntil
                                    notificationsToCreate.add(remoteMentionsSubscription)
                                }
                            } else {
                                // A missing mentions subscription is queued for creation with null
                                // for both trailing arguments.
                                remoteMentionsSubscription = NotificationsSubscriptionItemDTO("",
                                        "", chat.notificationsMentionsChannel, "", null, null)
                                notificationsToCreate.add(remoteMentionsSubscription)
                            }
                        } else {
                            // Encodes the mute length: -1 when validFrom is null (muted through an
                            // expired validUntil) or when validUntil has also passed, otherwise a
                            // range chosen from how far validFrom lies past the subscription's
                            // last update or creation.
                            val mutedFor = if (remoteMessagesSyncdSub.validFrom == null) {
                                -1
                            } else if (remoteMessagesSyncdSub.validUntil == null ||
                                    !remoteMessagesSyncdSub.validUntil!!.isBefore(now)) {
                                // Seconds between updatesAt, or createdAt when updatesAt is null,
                                // and validFrom.
                                val remoteTimeSpan = remoteMessagesSyncdSub.validFrom!!.toEpochSecond() -
                                        (remoteMessagesSyncdSub.updatesAt?.toEpochSecond() ?:
                                        remoteMessagesSyncdSub.createdAt!!.toEpochSecond())
                                var result: Long? = null
                                // Scans from the top; the first i whose ranges[i-1] the span
                                // exceeds picks ranges[i]. For ranges [r0, r1, r2], a span above
                                // r1 maps to r2, above r0 up to r1 maps to r1, and at or below r0
                                // finds nothing, which becomes -1.
                                for (i in ChatNotificationSettingsFragment.muteTimesInSecondsRanges.size - 1
                                        downTo 1) {
                                    if (remoteTimeSpan > ChatNotificationSettingsFragment.muteTimesInSecondsRanges[i - 1]) {
                                        result = ChatNotificationSettingsFragment.muteTimesInSecondsRanges[i]
                                        break
                                    }
                                }
                                result?.toInt() ?: -1
                            } else {
                                -1
                            }
                            var allowMentions: Boolean
                            // An existing mentions subscription allows mentions exactly when it is
                            // active now, the muting rule above inverted.
                            if (remoteMentionsSubscription != null) {
                                remoteSubscriptionsMap.remove(remoteMentionsSubscription.channel)
                                allowMentions = if (remoteMentionsSubscription.validFrom == null) {
                                    remoteMentionsSubscription.validUntil == null ||
                                            !remoteMentionsSubscription.validUntil!!.isBefore(now)
                                } else {
                                    !remoteMentionsSubscription.validFrom!!.isAfter(now)
                                }
                            } else {
                                // Without a mentions subscription, mentions count as allowed and
                                // one is queued; its fifth argument is the messages validUntil for
                                // an open-ended mute and the current time otherwise.
                                allowMentions = true
                                remoteMentionsSubscription = NotificationsSubscriptionItemDTO("",
                                        "", chat.notificationsMentionsChannel, "",
                                        if (mutedFor == -1) remoteMessagesSyncdSub.validUntil else now, null)
                                notificationsToCreate.add(remoteMentionsSubscription)
                            }
                            // The local row stores mutedFor, mutedUntil taken from the messages
                            // validFrom, and allowMentions; an existing row is written only when
                            // one of these three changed.
                            if (localChatSettings == null) {
                                localChatSettings = ChatSettings(clientType, chat.id, church.organizationId,
                                        church.id, mutedFor, remoteMessagesSyncdSub.validFrom, allowMentions)
                                settingsToUpdate.add(localChatSettings)
                            } else {
                                localSettingsMap.remove(chat.id)
                                if (localChatSettings.mutedFor != mutedFor ||
                                        localChatSettings.mutedUntil != remoteMessagesSyncdSub.validFrom ||
                                        localChatSettings.allowMentions != allowMentions) {
                                    localChatSettings.mutedFor = mutedFor
                                    localChatSettings.mutedUntil = remoteMessagesSyncdSub.validFrom
                                    localChatSettings.allowMentions = allowMentions
                                    settingsToUpdate.add(localChatSettings)
                                }
                            }
                        }
                    }
                    // Writes new and changed rows, then deletes rows of this client type that no
                    // listed chat claimed.
                    localChatSettings.insertAll(*settingsToUpdate.toTypedArray())
                    localChatSettings.delete(*localSettingsMap.values.toTypedArray())
                    // remote clean-up
                    val problems = LinkedHashMap<String, Any?>()
                    // Each remote subscription still in the map matched no listed chat's channel
                    // and is unsubscribed; failures are collected per channel instead of stopping
                    // the loop.
                    remoteSubscriptionsMap.values.forEach { sub ->
                        val cleaningEither = NotificationsRepository
                                .unsubscribeToChannel(church, sub.id)
                        if (cleaningEither is Either.Left) {
                            problems[sub.channel] = cleaningEither.value
                        }
                    }
                    val synchronizedRemote = LinkedHashMap<String, NotificationsSubscriptionItemDTO>()
                    // Creations and date changes both go through subscribeToChannel; successful
                    // responses are kept by channel to replace the chats' subscription objects
                    // below.
                    notificationsToCreate.forEach { sub ->
                        val createEither = NotificationsRepository
                                .subscribeToChannel(church, sub.channel,
                                        sub.validFrom, sub.validUntil)
                        if (createEither is Either.Left) {
                            problems[sub.channel] = createEither.value
                        } else if (createEither is Either.Right) {
                            synchronizedRemote[createEither.value.channel] = createEither.value
                        }
                    }
                    // Failures are only logged; nothing is retried and the local rows stay
                    // written.
                    if (problems.isNotEmpty()) {
                        Log.w(TAG, "syncSubscriptions() subscriptions out of sync: $problems")
                    }
                    // adjust chats subscription objects that had changes
                    chats.forEach { chat ->
                        if (synchronizedRemote.containsKey(chat.notificationsMessagesChannel)) {
                            chat.messagesSubscription = synchronizedRemote[chat.notificationsMessagesChannel]!!
                        }
                        if (synchronizedRemote.containsKey(chat.notificationsMentionsChannel)) {
                            chat.mentionsSubscription = synchronizedRemote[chat.notificationsMentionsChannel]!!
                        }
                        if (remoteSubscriptionsMap.containsKey(chat.notificationsMentionsChannel)) {
                            chat.mentionsSubscription = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Inverse of the reading in syncSubscriptions: mutedFor 0 leaves both dates null (always
     * active), a positive mutedFor sets validFrom to mutedUntil (silent until then), and a
     * negative one sets validUntil to one second ago (expired, muted with no end). Each channel is
     * subscribed again only when its current dates differ, and a failed call leaves the chat's
     * stored subscription unchanged. Returns at once when tHubUtils has no user.
     */
    suspend fun updateSubscription(church: Church, chat: Chat, chatSettings: ChatSettings) {
        if (LibApplication.getInstance().tHubUtils.user == null) return
        val validFrom = if (chatSettings.mutedFor <= 0) {
            null
        } else chatSettings.mutedUntil
        val validUntil = if (chatSettings.mutedFor >= 0) {
            null
        } else ZonedDateTime.now().minusSeconds(1) // passed 1 second before
        val allowMentions = chatSettings.allowMentions
        val currentMessages = chat.messagesSubscription
        val currentMentions = chat.mentionsSubscription
        if (currentMessages == null ||
                currentMessages.validFrom != validFrom ||
                currentMessages.validUntil != validUntil) {
            val messagesUpdateEither = NotificationsRepository
                    .subscribeToChannel(church, chat.notificationsMessagesChannel, validFrom, validUntil)
            if (messagesUpdateEither is Either.Right) {
                chat.messagesSubscription = messagesUpdateEither.value
            }
        }
        // allowed mentions are never muted
        val expectedValidFrom = if (allowMentions) null else validFrom
        val expectedValidUntil = if (allowMentions) null else validUntil
        if (currentMentions == null ||
                currentMentions.validFrom != expectedValidFrom ||
                currentMentions.validUntil != expectedValidUntil) {
            val mentionsUpdateEither = NotificationsRepository
                    .subscribeToChannel(church, chat.notificationsMentionsChannel, expectedValidFrom, expectedValidUntil)
            if (mentionsUpdateEither is Either.Right) {
                chat.mentionsSubscription = mentionsUpdateEither.value
            }
        }
    }

}

/*
 * Describes a chat as an entry and a click target that opens an area item, holding its last
 * message, read markers, unread count and notification subscriptions. The base class answers every
 * membership question with false or null and ignores member changes, so subclasses supply real
 * membership. getOrCreateMemberFromDTO combines isMember and getMember and falls back to an
 * unknown user. Channel names for the Pusher connection and for message and mention notifications
 * are built from the organization, clientType and chat id.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.LibApplication
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import java.time.ZonedDateTime
import java.util.Date

open class Chat(id: String,
                church: Church,
                areaId: String,
                name: String,
                lastMessage: ChatMessage? = null,
                lastReadMessageReadAt: ZonedDateTime? = null,
                unreadMessagesCount: Int = 0) : Entry, ClickTarget {
    companion object {
        private val TAG = Chat::class.java.simpleName
        private const val DEBUG = false
    }

    open val isPusherChannelPrivate = true
    val appsGroupsRepository = AppsGroupsRepository

    open val clientType = ""
    override val areaType = "chats"

    override val church: Church = church
    override val areaId: String = areaId
    override val gotoItemId: String = id
    override val gotoItemType = ClickTarget.GOTOITEMTYPE.AreaItem
    override val date: Date? = null
    override val gotoUrl: String? = null
    override val imageURL: String? = null
    override fun hasImageURL(): Boolean {
        return false
    }
    override val statLogParamters: MutableMap<String, String>? = null
    override val summary: String? = null
    override val videoURL: String? = null
    override fun hasVideoURL(): Boolean {
        return false
    }
    override val id: String = id
    override val title: String = name
    open val name: String = name
    override val arguments: Bundle?
        get() {
            // Starts from the owning area's arguments and adds this chat's id and client type;
            // when no area matches areaId the result is null.
            val args = church.getAreaById<AbstractArea>(areaId)?.arguments
            args?.putString("com.vallenor.XTRA_ENTRY_ID", id)
            args?.putString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_CLIENT_TYPE", clientType)
            return args
        }

    open var lastMessage: ChatMessage? = lastMessage
    open var lastReadMessageReadAt: ZonedDateTime? = lastReadMessageReadAt
    var isAuthorized = false
    var isFullLoaded = false
    override val isUseExternalBrowser = false
    var lastReadMessageProcessedAt: ZonedDateTime? = null
        set(value) {
            // Only moves forward in time: with 10:00 stored, setting 09:00 is ignored and 11:00
            // replaces it. When nothing is stored yet, any value is taken.
            if (field == null || field!!.isBefore(value)) field = value
        }
    open var unreadMessagesCount: Int = unreadMessagesCount
    var messagesSubscription: NotificationsSubscriptionItemDTO? = null
    var mentionsSubscription: NotificationsSubscriptionItemDTO? = null

    open val pusherChannelName: String get() { return "private-chat-" + id }
    val notificationsMessagesChannel: String get() { return "app/org/" + church.organizationId + "/system/chats/client/" + clientType + "/chat/" + id + "/messages" }
    /**
     * Unlike the messages channel, this path ends with the signed-in user id taken from tHubUtils,
     * so it is specific to that user.
     */
    val notificationsMentionsChannel: String get() { return "app/org/" + church.organizationId + "/system/chats/client/" + clientType + "/chat/" + id + "/mentions/" + LibApplication.getInstance().tHubUtils.userId }

    open fun amIMember(): Boolean {
        return false
    }

    open fun amILeader(): Boolean {
        return false
    }

    open fun isLeader(peopleUserId: String): Boolean {
        return false
    }

    open fun isMember(peopleUserId: String): Boolean {
        return false
    }

    open fun addMember(newMember: PeopleGroupMember) {}

    open fun removeMember(peopleUserId: String) {}

    open fun getMember(peopleUserId: String): PeopleGroupMember? {
        return null
    }

    open fun getOrCreateMemberFromDTO(peopleUserId: String): PeopleGroupMember? {
        // With the base-class isMember returning false, this returns the unknown user from
        // AppsUsersRepository.
        return if (this.isMember(peopleUserId))
            this.getMember(peopleUserId)
        else
            AppsUsersRepository.getUnknownUser(peopleUserId)
    }

    /**
     * Chats with equal ids get equal hash codes, and final keeps subclasses from changing this.
     */
    final override fun hashCode(): Int {
        return id.hashCode()
    }
}

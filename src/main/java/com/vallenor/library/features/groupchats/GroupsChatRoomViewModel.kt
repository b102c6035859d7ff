package com.vallenor.library.features.groupchats

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church

/**
 * Chat room view model of a group chat. The chat comes from the church's chats area, which loads
 * the user's chats (and subscribes their Pusher channels) on first use.
 */
class GroupsChatRoomViewModel(
    application: LibApplication,
    church: Church,
    chatId: String
) : AbstractChatRoomViewModel(
    application,
    church.getAreaByType(GroupsChatsArea.AREA_TYPE) as ChatAwareArea,
    chatId
) {
    private val chatsArea = area as GroupsChatsArea

    override fun getChat(chatId: String): Chat? = chatsArea.getChat(chatId)

    override suspend fun getOrCreateChat(chatId: String): Chat? {
        if (!chatsArea.isLoaded) {
            chatsArea.loadChats()
        }
        getChat(chatId)?.let { return it }

        // A chat the list does not hold yet (e.g. a group joined after the list was loaded) is
        // asked for on its own.
        return when (val res = repository.loadChat(area, chatId)) {
            is Either.Left -> null
            is Either.Right -> {
                PusherClient.subscribeChannel(res.value)
                res.value
            }
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = GroupsChatRoomViewModel::class.java.simpleName
    }
}

/*
 * Loads and tracks the chat attached to a live stream video area. The area is looked up in the
 * church by areaId and must be both a ChatAwareArea and a LiveStreamVideoArea, or construction
 * throws ClassCastException. getOrCreateChat loads only for logged-in users and mirrors the
 * outcome onto the live stream's chat field, which getChat then reads back. releaseChat runs the
 * release job for the current chat on the view model scope.
 */
package com.vallenor.library.features.livestream

import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.LivestreamChat

import kotlinx.coroutines.launch

class LiveStreamChatRoomViewModel(
    application: LibApplication,
    church: Church,
    val areaId: String,
    chatId: String,
) : AbstractChatRoomViewModel(
        application,
        church.getAreaById(areaId) as ChatAwareArea,
        chatId,
    ) {
    private val lsArea = area as LiveStreamVideoArea

    override fun getChat(chatId: String): Chat? = lsArea.liveStream?.chat as Chat?

    override suspend fun getOrCreateChat(chatId: String): Chat? {
        // Logged-out users get no chat, and the cached one is cleared so getChat also returns
        // null.
        if (getApplication<LibApplication>().tHubUtils.isLoggedIn.not()) {
            lsArea.liveStream?.chat = null

            return null
        }
        // Left means the load failed; Right carries the loaded chat.
        val res = repository.loadChat(area, chatId)

        return when (res) {
            is Either.Left -> {
                lsArea.liveStream?.chat = null

                null
            }

            is Either.Right -> {
                lsArea.liveStream?.chat = res.value as LivestreamChat
                // The push channel is subscribed only after a successful load.
                PusherClient.subscribeChannel(res.value)

                res.value
            }
        }
    }

    fun releaseChat() {
        // Does nothing when no chat has been loaded.
        chat.value?.let { chat ->
            viewModelScope.launch {
                releaseChatJob(chat)
            }
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = LiveStreamChatRoomViewModel::class.java.simpleName
    }
}

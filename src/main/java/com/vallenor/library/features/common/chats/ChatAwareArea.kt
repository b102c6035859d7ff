/*
 * Declares what a screen hosting chats must supply: its church, chat client, optional request
 * headers, view models for each chat, and chat lookup and creation.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church

interface ChatAwareArea {
  
  fun getChurch(): Church
  
  fun getChatClient(): String
  
  fun getRepositoryHeaders(): Map<String, String>?
  
  fun getChatRoomViewModelViewModel(chatId: String): AbstractChatRoomViewModel
  
  suspend fun createChat(chatDto: AppsChatsChatDTO): Chat?
  
  fun getChat(chatId: String): Chat?
}

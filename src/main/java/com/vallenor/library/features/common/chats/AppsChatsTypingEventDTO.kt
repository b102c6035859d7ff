/*
 * Describes one typing notification in a chat as JSON mapped by Moshi: chat and user ids, an
 * optional timestamp with microsecond precision, and whether typing started.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsTypingEventDTO(
  @Json(name = "chat_id")
  val chatId: String,
  
  @Json(name = "user_id")
  val peopleUserId: String,
  
  @Json(name = "timestamp")
  @InstantWithMicro
  val timestamp: ZonedDateTime?,
  
  @Json(name = "startedTyping")
  val typing: Boolean,
)

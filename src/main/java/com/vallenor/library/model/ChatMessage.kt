package com.vallenor.library.model

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import java.time.ZonedDateTime
import java.util.Date

/**
 * A line of a chat room. A message still being sent has an empty id.
 */
data class ChatMessage(
    val id: String,
    val chat: Chat,
    val msgType: CHATMESSAGE_TYPE,
    val author: PeopleGroupMember?,
    val replyTo: ChatMessage?,
    val replyToId: String?,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime? = null,
    val text: String? = null,
    val event: GroupEventDetailsDTO? = null,
    val reactions: List<ChatMessageReaction> = emptyList(),
    val media: List<ChatMessageMedia>? = null,
    val mentions: List<String>? = null
) {
    val createdAtDate: Date
        get() = Date.from(createdAt.toInstant())
}

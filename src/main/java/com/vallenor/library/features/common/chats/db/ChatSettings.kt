package com.vallenor.library.features.common.chats.db

import androidx.room.Entity
import androidx.room.TypeConverters
import com.vallenor.library.util.room.ZonedDateTimeConverter
import java.time.ZonedDateTime

/**
 * Local notification settings of one chat. mutedFor is 0 when the chat is not muted, -1 when it
 * is muted with no end, otherwise the length of the mute in seconds (ending at mutedUntil).
 * allowMentions keeps mention notifications on while muted.
 */
@Entity(tableName = "ChatSettings", primaryKeys = ["chatClient", "chatId"])
@TypeConverters(ZonedDateTimeConverter::class)
data class ChatSettings(
    val chatClient: String,
    val chatId: String,
    val organizationId: String?,
    val churchId: String?,
    var mutedFor: Int,
    var mutedUntil: ZonedDateTime?,
    var allowMentions: Boolean
) {
    val isMuted: Boolean
        get() = mutedFor != 0
}

/*
 * Reads and writes the typing event as a JSON object for Moshi. fromJson walks the object's keys,
 * matching each against four known names by index, and keeps values in locals; only after the
 * object closes does it build the DTO, failing if a required key never appeared. toJson writes the
 * four keys in a fixed order, handing each value to an adapter obtained from the Moshi instance at
 * construction.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class AppsChatsTypingEventDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsTypingEventDTO>() {
  
  /**
   * selectName returns indices 0 to 3 in this order, and the when branches below depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "user_id", "timestamp", "startedTyping")
  
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "chatId"
  )
  
  /**
   * Requested with the InstantWithMicro qualifier, so timestamps use the adapter registered for
   * that annotation rather than a plain ZonedDateTime one.
   */
  private val nullableZonedDateTimeAtInstantWithMicroAdapter:
    JsonAdapter<ZonedDateTime?> = moshi.adapter(
    ZonedDateTime::class.java,
    setOf(InstantWithMicro()),
    "timestamp"
  )
  
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.javaPrimitiveType,
    emptySet(),
    "typing"
  )

  /**
   * A required key given as JSON null fails as soon as it is read, while a missing key fails only
   * after endObject; timestamp may be null or absent.
   */
  override fun fromJson(reader: JsonReader): AppsChatsTypingEventDTO {
    var chatId: String? = null
    var peopleUserId: String? = null
    var timestamp: ZonedDateTime? = null
    var typing: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
              "chat_id",
              reader)
        }
        1 -> {
          peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
              "user_id", reader)
        }
        2 -> {
          timestamp = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
        }
        3 -> {
          typing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typing",
              "startedTyping", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"chat_id":"a","user_id":"b","startedTyping":true} gives a DTO with a null
    // timestamp, while leaving out startedTyping throws.
    return AppsChatsTypingEventDTO(
        chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
        peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
        timestamp = timestamp,
        typing = typing ?: throw Util.missingProperty("typing", "startedTyping", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppsChatsTypingEventDTO?) {
    val value = value_
        ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("chat_id")
    stringAdapter.toJson(writer, value.chatId)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.peopleUserId)
    writer.name("timestamp")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value.timestamp)
    writer.name("startedTyping")
    booleanAdapter.toJson(writer, value.typing)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("AppsChatsTypingEventDTO").append(')')
  }
}

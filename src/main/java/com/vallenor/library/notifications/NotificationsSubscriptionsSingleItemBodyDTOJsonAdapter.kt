/*
 * Converts NotificationsSubscriptionsSingleItemBodyDTO to and from a JSON object whose one key,
 * data, is required and must not be null. fromJson delegates the data value to the
 * NotificationsSubscriptionNewItemDTO adapter from moshi and skips every other key. Only after
 * endObject does it check that data was seen. toJson writes the single key.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationsSubscriptionsSingleItemBodyDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsSubscriptionsSingleItemBodyDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val notificationsSubscriptionNewItemDTOAdapter: JsonAdapter<NotificationsSubscriptionNewItemDTO> =
      moshi.adapter(NotificationsSubscriptionNewItemDTO::class.java, emptySet(), "data")

  override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionsSingleItemBodyDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionsSingleItemBodyDTO {
    // Nullable here only to mean "not seen yet". The constructor call after the loop turns a value
    // that is still null into a missing-property error.
    var data: NotificationsSubscriptionNewItemDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "data": null fails here at once with an unexpected-null error. That is a
        // different error from a key that never appears, which fails only after the loop.
        0 -> data = notificationsSubscriptionNewItemDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"other": 1} skips other, leaves data null, and throws a missing-property error for
    // data.
    return NotificationsSubscriptionsSingleItemBodyDTO(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsSubscriptionsSingleItemBodyDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    notificationsSubscriptionNewItemDTOAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}

/*
 * Reads and writes NotificationsSubscriptionNewItemDTO as {name, start_time, end_time}. name is a
 * required non-null string. The two times are optional and nullable, and both go through a
 * null-tolerant ZonedDateTime adapter fetched from the Moshi instance when this adapter is built.
 * fromJson skips unknown keys; toJson writes all three keys in order.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class NotificationsSubscriptionNewItemDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsSubscriptionNewItemDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "start_time", "end_time")

  /**
   * Used only for name; the name argument only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Construction fails unless the Moshi can supply a ZonedDateTime adapter. nullSafe() turns JSON
   * null into null without calling it. The adapter is shared by start_time and end_time.
   */
  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "startTime").nullSafe()

  /**
   * Capacity 57 = 21 + 35 for the class name + 1.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionNewItemDTO").append(')')
  }

  /**
   * Example: {"name":"n","end_time":null} gives startTime and endTime both null. A repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): NotificationsSubscriptionNewItemDTO {
    var name: String? = null
    var startTime: ZonedDateTime? = null
    var endTime: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null name throws at once, before the remaining keys are read.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> startTime = nullableZonedDateTimeAdapter.fromJson(reader)
        2 -> endTime = nullableZonedDateTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Consumes the unknown value after skipName took its name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing name fails here with missingProperty, after the whole object has been consumed.
    return NotificationsSubscriptionNewItemDTO(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        startTime = startTime,
        endTime = endTime
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsSubscriptionNewItemDTO?) {
    // A null value throws; wrap the adapter with nullSafe() to write JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("start_time")
    // Null times reach the writer as null values; serializeNulls decides whether their keys are
    // written.
    nullableZonedDateTimeAdapter.toJson(writer, value.startTime)
    writer.name("end_time")
    nullableZonedDateTimeAdapter.toJson(writer, value.endTime)
    writer.endObject()
  }
}

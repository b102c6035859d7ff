/*
 * Converts NotificationsSubscriptionItemDTO to and from JSON under eight snake_case keys. Only id
 * and channel are required non-null strings. device_id and app_id are nullable strings, and the
 * four timestamps share one null-tolerant ZonedDateTime adapter taken from the Moshi instance.
 * fromJson gathers values into locals and builds the DTO after endObject; toJson writes all eight
 * keys in a fixed order.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class NotificationsSubscriptionItemDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsSubscriptionItemDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "device_id", "channel", "app_id", "valid_from", "valid_until", "created_at", "updated_at")

  /**
   * Shared by id and channel; the name argument only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by device_id and app_id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "deviceId")

  /**
   * The Moshi passed in must supply a ZonedDateTime adapter, since this lookup runs in the
   * constructor. The timestamp text format is whatever that adapter uses. nullSafe() handles JSON
   * null itself, so the delegate never sees null. The adapter is shared by all four timestamps.
   */
  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "validFrom").nullSafe()

  /**
   * Capacity 54 = 21 + 32 for the class name + 1.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionItemDTO").append(')')
  }

  /**
   * Example: {"id":"s1","channel":"c"} gives a DTO with the other six fields null; without
   * "channel" the build below throws. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): NotificationsSubscriptionItemDTO {
    var id: String? = null
    var deviceId: String? = null
    var channel: String? = null
    var appId: String? = null
    var validFrom: ZonedDateTime? = null
    var validUntil: ZonedDateTime? = null
    var createdAt: ZonedDateTime? = null
    var updatesAt: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null id throws at once; an absent id throws only at the build below.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> deviceId = nullableStringAdapter.fromJson(reader)
        2 -> channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader)
        3 -> appId = nullableStringAdapter.fromJson(reader)
        // A JSON null and an absent key both leave the time null.
        4 -> validFrom = nullableZonedDateTimeAdapter.fromJson(reader)
        5 -> validUntil = nullableZonedDateTimeAdapter.fromJson(reader)
        6 -> createdAt = nullableZonedDateTimeAdapter.fromJson(reader)
        // The JSON key updated_at fills updatesAt.
        7 -> updatesAt = nullableZonedDateTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Consumes the unknown value after skipName, keeping the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every argument is passed explicitly, so the constructor's null defaults go unused; absent
    // dates arrive as the nulls the locals started with.
    return NotificationsSubscriptionItemDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        deviceId = deviceId,
        channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
        appId = appId,
        validFrom = validFrom,
        validUntil = validUntil,
        createdAt = createdAt,
        updatesAt = updatesAt
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsSubscriptionItemDTO?) {
    // A null value throws; nullSafe() is needed to write JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("device_id")
    nullableStringAdapter.toJson(writer, value.deviceId)
    writer.name("channel")
    stringAdapter.toJson(writer, value.channel)
    writer.name("app_id")
    nullableStringAdapter.toJson(writer, value.appId)
    writer.name("valid_from")
    // Null dates reach the writer as null values; serializeNulls decides whether their keys are
    // written.
    nullableZonedDateTimeAdapter.toJson(writer, value.validFrom)
    writer.name("valid_until")
    nullableZonedDateTimeAdapter.toJson(writer, value.validUntil)
    writer.name("created_at")
    nullableZonedDateTimeAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    nullableZonedDateTimeAdapter.toJson(writer, value.updatesAt)
    writer.endObject()
  }
}

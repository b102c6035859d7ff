/*
 * Reads and writes the one-key object {"device_id": ...} for
 * NotificationsDevicesRegisterResponseDataDTO. The key is required and must be a string. fromJson
 * throws on a JSON null or an absent key and skips any other key. toJson writes exactly that one
 * key.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationsDevicesRegisterResponseDataDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterResponseDataDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "deviceId")

  /**
   * Capacity 65 = 21 + 43 for the class name + 1.
   */
  override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterResponseDataDTO").append(')')
  }

  /**
   * Example: {"device_id":"d1","x":0} reads as deviceId "d1", with "x" skipped. A repeated
   * device_id keeps its last value.
   */
  override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterResponseDataDTO {
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once with the JSON path in the message.
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Consumes the unknown value after skipName took its name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {} arrives here with deviceId still null, so missingProperty throws.
    return NotificationsDevicesRegisterResponseDataDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsDevicesRegisterResponseDataDTO?) {
    // A null value throws; nullSafe() is the way to write JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.endObject()
  }
}

/*
 * Maps the registration answer envelope {data, error, message}. Every key is optional and may be
 * null, so fromJson fills only the keys that appear and leaves the rest null. An empty object {}
 * therefore reads without error. data is decoded by the adapter Moshi supplies for
 * NotificationsDevicesRegisterResponseDataDTO, so the device_id rules apply inside it.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationsDevicesRegisterResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterResponseDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  /**
   * Fetched from moshi at construction. With the DataDTO adapter in this package, a data object
   * lacking device_id throws and fails the whole read.
   */
  private val nullableNotificationsDevicesRegisterResponseDataDTOAdapter: JsonAdapter<NotificationsDevicesRegisterResponseDataDTO?> =
      moshi.adapter(NotificationsDevicesRegisterResponseDataDTO::class.java, emptySet(), "data")

  /**
   * Shared by error and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  /**
   * Capacity 61 = 21 + 39 for the class name + 1.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterResponseDTO").append(')')
  }

  /**
   * Example: {"error":"x"} gives data null, error "x", message null. A key repeated in the input
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterResponseDTO {
    var data: NotificationsDevicesRegisterResponseDataDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableNotificationsDevicesRegisterResponseDataDTOAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Consumes the value after skipName has consumed the unknown name, so the reader stays
          // aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsDevicesRegisterResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsDevicesRegisterResponseDTO?) {
    // A null value throws NullPointerException; use nullSafe() to write JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // Null fields reach the writer as null values; serializeNulls decides whether their keys are
    // written.
    nullableNotificationsDevicesRegisterResponseDataDTOAdapter.toJson(writer, value.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}

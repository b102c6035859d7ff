/*
 * Reads and writes NotificationsDevicesRegisterBodyDTO as a JSON object with two required string
 * keys, app_package and fcm_token. One String adapter from Moshi serves both fields. fromJson
 * rejects a null or absent value for either key and ignores any other key; toJson writes both keys
 * in order.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationsDevicesRegisterBodyDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterBodyDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_package", "fcm_token")

  /**
   * Shared by both fields; the name argument only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "appPackage")

  /**
   * Capacity 57 = 21 for "GeneratedJsonAdapter(" + 35 for the class name + 1 for ')'.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterBodyDTO").append(')')
  }

  /**
   * Example: {"app_package":"p","fcm_token":"t","extra":true} reads as ("p","t"), with "extra"
   * skipped. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterBodyDTO {
    var appPackage: String? = null
    var fcmToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> appPackage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appPackage", "app_package", reader)
        // A JSON null throws here at once; an absent key throws only when the DTO is built below.
        1 -> fcmToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fcmToken", "fcm_token", reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Follows skipName, since selectName leaves the unknown name unread; together they drop
          // the whole entry.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsDevicesRegisterBodyDTO(
        appPackage = appPackage ?: throw Util.missingProperty("appPackage", "app_package", reader),
        fcmToken = fcmToken ?: throw Util.missingProperty("fcmToken", "fcm_token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsDevicesRegisterBodyDTO?) {
    // A null value throws; callers needing JSON null wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_package")
    stringAdapter.toJson(writer, value.appPackage)
    writer.name("fcm_token")
    stringAdapter.toJson(writer, value.fcmToken)
    writer.endObject()
  }
}

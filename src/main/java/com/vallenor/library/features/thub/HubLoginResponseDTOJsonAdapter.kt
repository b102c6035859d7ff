/*
 * Reads and writes the log in response with Moshi. Every field is nullable and none is required,
 * so fromJson does not fail for a missing key. A success body leaves error and message null, and a
 * refusal leaves token and user null. The nested user object is decoded by the HubUserDTO adapter
 * that the Moshi instance provides.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HubLoginResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HubLoginResponseDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "user", "error", "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  private val nullableHubUserDTOAdapter: JsonAdapter<HubUserDTO?> =
      moshi.adapter(HubUserDTO::class.java, emptySet(), "user")

  /**
   * 41 = 21 for "GeneratedJsonAdapter(" + 19 for the DTO name + 1 for ")".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("HubLoginResponseDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): HubLoginResponseDTO {
    var token: String? = null
    var user: HubUserDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        1 -> user = nullableHubUserDTOAdapter.fromJson(reader)
        2 -> error = nullableStringAdapter.fromJson(reader)
        3 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key and an explicit null end the same way: both leave the field null.
    return HubLoginResponseDTO(
        token = token,
        user = user,
        error = error,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value_: HubLoginResponseDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("user")
    nullableHubUserDTOAdapter.toJson(writer, value_.user)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}

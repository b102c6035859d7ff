/*
 * Reads and writes the log in request body with Moshi: email and password, both required strings.
 * Keys may come in any order, and unknown ones are skipped. A null value fails when it is read. A
 * missing key fails after the object closes, with email checked first.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HubLoginBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HubLoginBodyDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "email")

  /**
   * 37 = 21 for "GeneratedJsonAdapter(" + 15 for the DTO name + 1 for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HubLoginBodyDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): HubLoginBodyDTO {
    var email: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("email", "email", reader)
        1 -> password = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("password", "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HubLoginBodyDTO(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  /**
   * Both fields are non-null in the DTO, so both keys are always written with string values.
   */
  override fun toJson(writer: JsonWriter, value_: HubLoginBodyDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}

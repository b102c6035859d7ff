/*
 * Converts between HubUserDTO and a JSON object with the keys id, first_name, last_name and email,
 * using Moshi's streaming reader and writer. fromJson gathers each known key into a local and
 * skips unknown keys. It builds the DTO only after the closing brace, so the key order in the
 * input does not matter and a repeated key keeps its last value. Only id is required; the other
 * three fields accept null or a missing key.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HubUserDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HubUserDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name", "last_name", "email")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "firstName")

  /**
   * Capacity 32 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 10 for
   * "HubUserDTO" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("HubUserDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): HubUserDTO {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options and leaves that name unread, so the -1
      // branch has to consume the name before it skips the value.
      when (reader.selectName(options)) {
        // An explicit null id fails here at once with Moshi's unexpectedNull error.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> firstName = nullableStringAdapter.fromJson(reader)
        2 -> lastName = nullableStringAdapter.fromJson(reader)
        3 -> email = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id is reported only here, after the whole object has been consumed.
    return HubUserDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        firstName = firstName,
        lastName = lastName,
        email = email
    )
  }

  override fun toJson(writer: JsonWriter, value_: HubUserDTO?) {
    // A null value throws IllegalArgumentException; wrapping the adapter with nullSafe() makes it
    // write JSON null instead.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}

/*
 * Converts HubFacebookBodyDTO to and from a JSON object with one field, token. Reading matches
 * names against a fixed options table, skips unknown keys, and fails if token is null or missing.
 * Writing always emits the token field.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [HubFacebookBodyDTO].
 */
class HubFacebookBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HubFacebookBodyDTO>() {
  /**
   * selectName returns index 0 for "token" from this table and -1 for any unmatched name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  override fun fromJson(reader: JsonReader): HubFacebookBodyDTO {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // An explicit JSON null for token throws here, before the missing-key check below runs.
          token = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token", "token", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the token key appears twice, the last value read is kept, because each match overwrites
    // token.
    return HubFacebookBodyDTO(
        token = token ?: throw Util.missingProperty("token", "token", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: HubFacebookBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    this.stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HubFacebookBodyDTO").append(')')
  }
}

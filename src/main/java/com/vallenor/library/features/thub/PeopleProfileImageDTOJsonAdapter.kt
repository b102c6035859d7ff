/*
 * Converts between PeopleProfileImageDTO and the one-key object {"image": ...}. fromJson keeps the
 * last image value it sees and skips any other key. It fails if image is null or absent. toJson
 * writes the single key.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeopleProfileImageDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfileImageDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "image")

  /**
   * 43 = 21 for "GeneratedJsonAdapter(" + 21 for "PeopleProfileImageDTO" + 1 for ")".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PeopleProfileImageDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): PeopleProfileImageDTO {
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // {"image":null} throws here at once; {} leaves the loop with image still null, and
        // missingProperty then throws after endObject.
        0 -> image = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("image", "image", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PeopleProfileImageDTO(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfileImageDTO?) {
    // A null value throws IllegalArgumentException unless the adapter is wrapped with nullSafe().
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}

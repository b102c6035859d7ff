/*
 * Reads and writes PeopleProfileUpdateImageBodyDTO as a JSON object whose only key, "data", goes
 * through the PeopleProfileImageDTO adapter. Unknown keys are skipped. The single parameter has no
 * default, so no mask or reflective constructor is needed, and a missing key just leaves data
 * null.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PeopleProfileUpdateImageBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfileUpdateImageBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullablePeopleProfileImageDTOAdapter: JsonAdapter<PeopleProfileImageDTO?> =
      moshi.adapter(PeopleProfileImageDTO::class.java, emptySet(), "data")

  /**
   * Capacity 53 is the 21-character prefix, plus the 31-character class name, plus the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PeopleProfileUpdateImageBodyDTO").append(')') 
  }

  override fun fromJson(reader: JsonReader): PeopleProfileUpdateImageBodyDTO {
    var data: PeopleProfileImageDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullablePeopleProfileImageDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is called directly, because there is no defaulted parameter to signal.
    return PeopleProfileUpdateImageBodyDTO(
      data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfileUpdateImageBodyDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("data")
    nullablePeopleProfileImageDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}

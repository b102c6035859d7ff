/*
 * Converts between PeopleProfileMeResponseDTO and an object with optional data and error members.
 * Each nested object is handed to the adapter Moshi supplies for its type. Neither member is
 * required: an absent or null key leaves that field null, so {} yields both fields null, and
 * unknown keys are skipped. Nothing is rejected, so no presence or null checks are made.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PeopleProfileMeResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfileMeResponseDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

  /**
   * Looked up once per adapter instance and reused for every read and write of data.
   */
  private val nullablePeopleProfileUserDTOAdapter: JsonAdapter<PeopleProfileUserDTO?> =
      moshi.adapter(PeopleProfileUserDTO::class.java, emptySet(), "data")

  private val nullableAppsUserDataErrorDTOAdapter: JsonAdapter<AppsUserDataErrorDTO?> =
      moshi.adapter(AppsUserDataErrorDTO::class.java, emptySet(), "error")

  /**
   * 48 = 21 for "GeneratedJsonAdapter(" + 26 for "PeopleProfileMeResponseDTO" + 1 for ")".
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PeopleProfileMeResponseDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): PeopleProfileMeResponseDTO {
    var data: PeopleProfileUserDTO? = null
    var error: AppsUserDataErrorDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Whatever the nested adapter returns, null included, is kept as it is.
        0 -> data = nullablePeopleProfileUserDTOAdapter.fromJson(reader)
        1 -> error = nullableAppsUserDataErrorDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PeopleProfileMeResponseDTO(
        data = data,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfileMeResponseDTO?) {
    // A null value throws IllegalArgumentException unless the adapter is wrapped with nullSafe().
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    // Both names are always written, each followed by whatever the nested adapter writes for its
    // field, null included.
    writer.name("data")
    nullablePeopleProfileUserDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableAppsUserDataErrorDTOAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}

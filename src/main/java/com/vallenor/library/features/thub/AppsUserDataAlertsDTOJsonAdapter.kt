/*
 * Converts AppsUserDataAlertsDTO to and from a JSON object with keys read and archived, both
 * handled by one shared adapter for a nullable list of strings. fromJson leaves a field null when
 * its key is missing or null, and skips unknown keys with their values; toJson writes both keys in
 * order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsUserDataAlertsDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppsUserDataAlertsDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("read",
      "archived")

  /**
   * Built from a parameterized List<String> type so Moshi resolves the element type; the same
   * instance serves both keys.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "read")

  /**
   * Capacity 43 is the exact length: a 21-character prefix, a 21-character type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AppsUserDataAlertsDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsUserDataAlertsDTO {
    var read: List<String>? = null
    var archived: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> read = nullableListOfStringAdapter.fromJson(reader)
        1 -> archived = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppsUserDataAlertsDTO(read, archived)
  }

  override fun toJson(writer: JsonWriter, value: AppsUserDataAlertsDTO?) {
    // Rejects a null value; writing nulls requires wrapping this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("read")
    nullableListOfStringAdapter.toJson(writer, value.read)
    writer.name("archived")
    nullableListOfStringAdapter.toJson(writer, value.archived)
    writer.endObject()
  }
}

/*
 * Converts between PeopleProfileGroupsDTO and a JSON object with the keys id, name and
 * description, all of them required strings. fromJson gathers known keys into locals and skips
 * unknown ones. After the closing brace it checks that each key was present. toJson always writes
 * all three keys in that fixed order. An explicit null fails as soon as it is read, and an absent
 * key fails once the whole object has been read.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeopleProfileGroupsDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfileGroupsDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

  /**
   * This one String adapter serves all three fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * 44 = 21 for "GeneratedJsonAdapter(" + 22 for "PeopleProfileGroupsDTO" + 1 for ")".
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PeopleProfileGroupsDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): PeopleProfileGroupsDTO {
    var id: String? = null
    var name: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> description = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Presence is checked only after endObject. For example, {"id":"1","name":"a"} reads through
    // to the closing brace and then fails on description.
    reader.endObject()
    return PeopleProfileGroupsDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfileGroupsDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}

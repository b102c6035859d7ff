/*
 * Converts AppsUserDataBibleDTO to and from a JSON object with keys book and chapter, reading each
 * through a nullable adapter so a missing or null key leaves the property null. Unknown keys are
 * skipped with their values, and toJson writes both keys in order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppsUserDataBibleDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppsUserDataBibleDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("book",
      "chapter")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "book")

  /**
   * javaObjectType requests the boxed Integer adapter, which accepts null, unlike the primitive
   * int type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "chapter")

  /**
   * Capacity 42 is the exact length: a 21-character prefix, a 20-character type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppsUserDataBibleDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsUserDataBibleDTO {
    var book: String? = null
    var chapter: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> book = nullableStringAdapter.fromJson(reader)
        1 -> chapter = nullableIntAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppsUserDataBibleDTO(book, chapter)
  }

  override fun toJson(writer: JsonWriter, value: AppsUserDataBibleDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("book")
    nullableStringAdapter.toJson(writer, value.book)
    writer.name("chapter")
    nullableIntAdapter.toJson(writer, value.chapter)
    writer.endObject()
  }
}

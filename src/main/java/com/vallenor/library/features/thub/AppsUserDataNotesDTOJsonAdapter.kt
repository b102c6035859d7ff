/*
 * Converts AppsUserDataNotesDTO to and from a JSON object with required key and notes strings.
 * fromJson reads both through one shared String adapter. It rejects an explicit null as soon as
 * the value is read, but reports a missing key only after the whole object has been consumed. It
 * then calls the constructor directly, with no defaults path, and toJson writes key before notes.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AppsUserDataNotesDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsUserDataNotesDTO>() {
      private val options: JsonReader.Options = JsonReader.Options.of("key", "notes")

      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "key")

      /**
       * 42 = 21 + 20 for the type name + 1.
       */
      override fun toString(): kotlin.String = buildString(42) {
            append("GeneratedJsonAdapter(").append("AppsUserDataNotesDTO").append(')')
          }

      override fun fromJson(reader: JsonReader): AppsUserDataNotesDTO {
            var key: String? = null
        var notes: String? = null
        reader.beginObject()
            while (reader.hasNext()) {
              when (reader.selectName(options)) {
            0 -> {
                key = stringAdapter.fromJson(reader)
                // unexpectedNull covers an explicit JSON null, unlike missingProperty below, which
                // covers an absent key. Both errors name the property and its JSON key, which are
                // identical here.
                if (key == null) throw Util.unexpectedNull("key", "key", reader)
            }

            1 -> {
                notes = stringAdapter.fromJson(reader)
                if (notes == null) throw Util.unexpectedNull("notes", "notes", reader)
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
          }
      }
            reader.endObject()
        // If both keys are missing, only key is reported, because its check runs first.
        return AppsUserDataNotesDTO(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
        )
      }

      override fun toJson(writer: JsonWriter, value: AppsUserDataNotesDTO?) {
            if (value == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            writer.name("key")
            stringAdapter.toJson(writer, value.key)

            writer.name("notes")
            stringAdapter.toJson(writer, value.notes)

            writer.endObject()
          }
    }

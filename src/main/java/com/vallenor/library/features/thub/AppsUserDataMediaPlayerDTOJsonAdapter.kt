/*
 * Converts AppsUserDataMediaPlayerDTO to and from a JSON object with one optional numeric rate
 * key. fromJson keeps only the rate, skips any other key together with its value, and builds the
 * DTO directly. toJson always emits the rate key and hands a null rate to the nullable Float
 * adapter.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AppsUserDataMediaPlayerDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<AppsUserDataMediaPlayerDTO>() {
      private val options: JsonReader.Options = JsonReader.Options.of("rate")

      /**
       * javaObjectType asks Moshi for the boxed Float adapter, so a JSON null maps to Kotlin null;
       * the primitive float could not hold null.
       */
      private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
          emptySet(), "rate")

      /**
       * 48 = 21 + 26 for the type name + 1.
       */
      override fun toString(): kotlin.String = buildString(48) {
            append("GeneratedJsonAdapter(").append("AppsUserDataMediaPlayerDTO").append(')')
          }

      override fun fromJson(reader: JsonReader): AppsUserDataMediaPlayerDTO {
            var rate: Float? = null
        reader.beginObject()
            while (reader.hasNext()) {
              when (reader.selectName(options)) {
            0 -> rate = nullableFloatAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
          }
      }
            reader.endObject()
        return AppsUserDataMediaPlayerDTO(
            rate = rate
        )
      }

      override fun toJson(writer: JsonWriter, value: AppsUserDataMediaPlayerDTO?) {
            if (value == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            writer.name("rate")
            nullableFloatAdapter.toJson(writer, value.rate)

            writer.endObject()
          }
    }

/*
 * Converts AppsUserDataLiveStreamDTO to and from a JSON object with a single optional username
 * key. fromJson reads keys through the options table and skips every other key together with its
 * value. It calls the constructor directly, because the one property needs no presence tracking.
 * toJson writes the username key even when its value is null, leaving the nullable adapter and the
 * writer to emit the null.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AppsUserDataLiveStreamDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<AppsUserDataLiveStreamDTO>() {
      private val options: JsonReader.Options = JsonReader.Options.of("username")

      private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "username")

      /**
       * 47 = 21 for GeneratedJsonAdapter( + 25 for the type name + 1 for the parenthesis.
       */
      override fun toString(): kotlin.String = buildString(47) {
            append("GeneratedJsonAdapter(").append("AppsUserDataLiveStreamDTO").append(')')
          }

      override fun fromJson(reader: JsonReader): AppsUserDataLiveStreamDTO {
            var username: String? = null
        reader.beginObject()
            while (reader.hasNext()) {
              when (reader.selectName(options)) {
            // An absent key and an explicit null both leave username null, and a repeated key
            // keeps its last value.
            0 -> username = nullableStringAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
          }
      }
            reader.endObject()
        return AppsUserDataLiveStreamDTO(
            username = username
        )
      }

      override fun toJson(writer: JsonWriter, value: AppsUserDataLiveStreamDTO?) {
            if (value == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            writer.name("username")
            nullableStringAdapter.toJson(writer, value.username)

            writer.endObject()
          }
    }

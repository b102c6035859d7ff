/*
 * Converts AppsUserDataErrorDTO to and from a JSON object in which the key error fills reason and
 * the key errorDescription fills message. fromJson walks the object's keys through the options
 * table and keeps a bitmask recording whether errorDescription was seen. It then builds the DTO
 * either with the plain constructor or with a cached reflective constructor that receives the
 * mask. toJson always writes both keys, error first.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppsUserDataErrorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsUserDataErrorDTO>()
        {
      /**
       * selectName returns 0 for error, 1 for errorDescription and -1 for any other key, so the
       * when branches in fromJson rely on this order.
       */
      private val options: JsonReader.Options = JsonReader.Options.of("error", "errorDescription")

      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "reason")

      private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "message")

      @Volatile
      private var constructorRef: Constructor<AppsUserDataErrorDTO>? = null

      /**
       * The capacity 42 is the exact output length: 21 for GeneratedJsonAdapter(, 20 for the type
       * name and 1 for the closing parenthesis.
       */
      override fun toString(): kotlin.String = buildString(42) {
            append("GeneratedJsonAdapter(").append("AppsUserDataErrorDTO").append(')')
          }

      override fun fromJson(reader: JsonReader): AppsUserDataErrorDTO {
            var reason: String? = null
        var message: String? = null
        // All bits start set and only bit 1, for message, is ever cleared, so reason's presence is
        // checked separately when the DTO is built.
        var mask = -1
        reader.beginObject()
            while (reader.hasNext()) {
              when (reader.selectName(options)) {
            0 -> {
                reason = stringAdapter.fromJson(reader)
                if (reason == null) throw Util.unexpectedNull("reason", "error", reader)
            }

            1 -> {
                message = nullableStringAdapter.fromJson(reader)
                // Clears bit 1, turning -1 into 0xfffffffd, which is -3. A repeated
                // errorDescription leaves the mask at -3, and the later value wins.
                mask = mask and 0xfffffffd.toInt()
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
          }
      }
            reader.endObject()
        // The mask equals -3 only when errorDescription appeared, so the plain constructor can be
        // called; otherwise the defaults path below runs.
        if (mask == 0xfffffffd.toInt()) {
              // All parameters are present
              @Suppress("UNCHECKED_CAST")
              return AppsUserDataErrorDTO(
                  reason = reason ?: throw Util.missingProperty("reason", "error", reader),
                  message = message
              )
            }

        // Kotlin's synthetic defaults constructor takes the arguments, the int mask and a marker.
        // A set bit 1 tells it to use message's declared default instead of the passed null.
        val localConstructor: Constructor<AppsUserDataErrorDTO> = this.constructorRef ?:
            AppsUserDataErrorDTO::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
             this.constructorRef = it }
        return localConstructor.newInstance(
            reason ?: throw Util.missingProperty("reason", "error", reader),
            message,
            mask,
            null
        )
      }

      override fun toJson(writer: JsonWriter, value: AppsUserDataErrorDTO?) {
            // Callers that may pass null must wrap this adapter with nullSafe(), which deals with
            // null before this method is reached.
            if (value == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            writer.name("error")
            stringAdapter.toJson(writer, value.reason)

            writer.name("errorDescription")
            nullableStringAdapter.toJson(writer, value.message)

            writer.endObject()
          }
    }

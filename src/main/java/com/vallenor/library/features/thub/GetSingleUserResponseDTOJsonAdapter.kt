package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [GetSingleUserResponseDTO].
 */
class GetSingleUserResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetSingleUserResponseDTO>() {
  /**
   * Name order fixes the selectName indexes: data 0, error 1, message 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  /**
   * data has no default, so it never clears a mask bit; if absent it stays null.
   */
  private val nullableAppsUserDTOAdapter: JsonAdapter<AppsUserDTO?> =
      moshi.adapter<AppsUserDTO?>(AppsUserDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "error")

  /**
   * Cached after the first lookup; a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GetSingleUserResponseDTO>? = null

  override fun fromJson(reader: JsonReader): GetSingleUserResponseDTO {
    var data: AppsUserDTO? = null
    var error: String? = null
    var message: String? = null
    // All bits set means every defaulted parameter still uses its default; error is bit 1, message
    // bit 2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          data = this.nullableAppsUserDTOAdapter.fromJson(reader)
        }
        1 -> {
          // Clear the mask bit so the constructor uses the read value instead of the default.
          error = this.nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (0x2), even when the read value is null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Clear the mask bit so the constructor uses the read value instead of the default.
          message = this.nullableStringAdapter.fromJson(reader)
          // Clears bit 2 (0x4): -1 with bits 1 and 2 cleared is 0xfffffff9.
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when both error and message appeared, in any order.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GetSingleUserResponseDTO(
          data = data,
          error = error,
          message = message,
      )
    } else {
      // Reflectively invoke this class's synthetic constructor
      // marked DefaultConstructorMarker, so all parameters with defaults default correctly.
      val localConstructor: Constructor<GetSingleUserResponseDTO> = this.constructorRef
          ?: GetSingleUserResponseDTO::class.java.getDeclaredConstructor(AppsUserDTO::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot; set mask bits tell the
      // constructor which arguments to replace.
      return localConstructor.newInstance(data, error, message, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetSingleUserResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null fields go through the nullable adapters; the writer's serializeNulls setting decides if
    // they appear.
    writer.name("data")
    this.nullableAppsUserDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    this.nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * Capacity 46 is 21 for the prefix, 24 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("GetSingleUserResponseDTO").append(')')
  }
}

package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [GetUsersResponseDTO].
 */
class GetUsersResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetUsersResponseDTO>() {
  /**
   * Name order fixes the selectName indexes: data 0, error 1, message 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  /**
   * data has no default and clears no mask bit, so a missing list stays null rather than empty.
   */
  private val nullableListOfAppsUserDTOAdapter: JsonAdapter<List<AppsUserDTO>?> =
      moshi.adapter<List<AppsUserDTO>?>(Types.newParameterizedType(List::class.java,
      AppsUserDTO::class.java), emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "error")

  /**
   * Cached after the first lookup; a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GetUsersResponseDTO>? = null

  override fun fromJson(reader: JsonReader): GetUsersResponseDTO {
    var data: List<AppsUserDTO>? = null
    var error: String? = null
    var message: String? = null
    // Bit 1 tracks error and bit 2 tracks message; set means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          data = this.nullableListOfAppsUserDTOAdapter.fromJson(reader)
        }
        1 -> {
          // Clear the mask bit so the constructor uses the read value instead of the default.
          error = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Clear the mask bit so the constructor uses the read value instead of the default.
          message = this.nullableStringAdapter.fromJson(reader)
          // After both reads the mask is 0xfffffff9 (-1 with 0x2 and 0x4 cleared).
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
    // True only when both error and message appeared; a repeated key keeps its last value.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GetUsersResponseDTO(
          data = data,
          error = error,
          message = message,
      )
    } else {
      // Reflectively invoke this class's synthetic constructor
      // marked DefaultConstructorMarker, so all parameters with defaults default correctly.
      val localConstructor: Constructor<GetUsersResponseDTO> = this.constructorRef
          ?: GetUsersResponseDTO::class.java.getDeclaredConstructor(List::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot; the mask selects the defaults.
      return localConstructor.newInstance(data, error, message, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetUsersResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null fields are passed to the writer; its serializeNulls setting decides if they appear.
    writer.name("data")
    this.nullableListOfAppsUserDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    this.nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * Capacity 41 is 21 for the prefix, 19 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GetUsersResponseDTO").append(')')
  }
}

/*
 * Reads and writes PeopleProfileResponseDTO as a JSON object with keys "data", "message" and
 * "errors", each delegated to a Moshi adapter for its declared type, and skips unknown keys. Only
 * message and errors get mask bits, because data has no default. When both appear, the primary
 * constructor is used. Otherwise a cached reflective call to the default-argument constructor
 * fills in whichever of them is missing.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeopleProfileResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfileResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "errors")

  private val nullablePeopleProfileUserDTOAdapter: JsonAdapter<PeopleProfileUserDTO?> =
      moshi.adapter(PeopleProfileUserDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * The adapter is built with Types.newParameterizedType so that it knows the list's element type,
   * not just List.
   */
  private val nullableListOfPeopleProfileFieldUpdateErrorDTOAdapter:
      JsonAdapter<List<PeopleProfileFieldUpdateErrorDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PeopleProfileFieldUpdateErrorDTO::class.java), emptySet(), "errors")

  /**
   * Capacity 46 is 21 for the prefix, 24 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PeopleProfileResponseDTO").append(')') 
  }

  @Volatile
  private var constructorRef: Constructor<PeopleProfileResponseDTO>? = null

  override fun fromJson(reader: JsonReader): PeopleProfileResponseDTO {
    var mask0 = -1
    var data: PeopleProfileUserDTO? = null
    var message: String? = null
    var errors: List<PeopleProfileFieldUpdateErrorDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data clears no bit. A missing key just leaves it null, which the nullable parameter
        // accepts.
        0 -> data = nullablePeopleProfileUserDTOAdapter.fromJson(reader)
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errors = nullableListOfPeopleProfileFieldUpdateErrorDTOAdapter.fromJson(reader)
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
    // 0xfffffff9 means bits 1 and 2 are cleared and bit 0 is never touched. A body holding only
    // "data" leaves the mask at -1, so message and errors fall back to their defaults.
    if (mask0 == 0xfffffff9.toInt()) {
      return PeopleProfileResponseDTO(
        data = data,
        message = message,
        errors = errors
      )
    } else {
      @Suppress("UNCHECKED_CAST") var constructorRef = this.constructorRef
      if (constructorRef == null) {
        // List::class.java is the erased parameter type. The Int parameter carries the mask, and
        // the marker parameter receives null.
        constructorRef = PeopleProfileResponseDTO::class.java.getDeclaredConstructor(PeopleProfileUserDTO::class.java,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      return constructorRef.newInstance(
          data,
          message,
          errors,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws IllegalArgumentException. Otherwise the three keys are written in a fixed
   * order.
   */
  override fun toJson(writer: JsonWriter, value_: PeopleProfileResponseDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("data")
    nullablePeopleProfileUserDTOAdapter.toJson(writer, value_.data)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("errors")
    nullableListOfPeopleProfileFieldUpdateErrorDTOAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}

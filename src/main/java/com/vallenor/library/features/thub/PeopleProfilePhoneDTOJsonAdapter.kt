/*
 * Converts PeopleProfilePhoneDTO to and from a JSON object with keys "number" and "country_code",
 * both handled by one nullable String adapter. fromJson records which keys appeared in a bit mask.
 * When both appear it calls the constructor directly; otherwise it reflectively calls Kotlin's
 * synthetic default-argument constructor so absent fields take their declared defaults. That
 * constructor is looked up once and cached in constructorRef.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeopleProfilePhoneDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PeopleProfilePhoneDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "country_code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "number")

  /**
   * Capacity 43 is the exact result length: 21 for the prefix, 21 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PeopleProfilePhoneDTO").append(')') 
  }

  @Volatile
  private var constructorRef: Constructor<PeopleProfilePhoneDTO>? = null

  override fun fromJson(reader: JsonReader): PeopleProfilePhoneDTO {
    // Every bit starts set. Clearing bit 0 or bit 1 records that "number" or "country_code" was
    // present, even when its value was JSON null.
    var mask0 = -1
    var number: String? = null
    var countryCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          countryCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys seen, the mask is 0xfffffffc. A body of {"number":"1"} leaves 0xfffffffe, so
    // the else branch passes that mask and country_code takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return PeopleProfilePhoneDTO(
        number = number,
        countryCode = countryCode
      )
    } else {
      @Suppress("UNCHECKED_CAST") var constructorRef = this.constructorRef
      if (constructorRef == null) {
        constructorRef = PeopleProfilePhoneDTO::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      return constructorRef.newInstance(
          number,
          countryCode,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfilePhoneDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("country_code")
    nullableStringAdapter.toJson(writer, value_.countryCode)
    writer.endObject()
  }
}

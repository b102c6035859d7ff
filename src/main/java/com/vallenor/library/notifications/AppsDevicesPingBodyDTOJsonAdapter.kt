/*
 * Converts AppsDevicesPingBodyDTO to and from a JSON object keyed app_package, platform,
 * home_church_id and favorites. Delegate adapters are fetched from the Moshi instance once, in the
 * constructor, and reused for every call. fromJson collects values into locals while scanning the
 * object and checks the required ones after endObject. toJson writes all four keys in a fixed
 * order.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppsDevicesPingBodyDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppsDevicesPingBodyDTO>() {
  /**
   * Index order matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_package", "platform", "home_church_id", "favorites")

  /**
   * Shared by appPackage and platform; the name argument only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "appPackage")

  /**
   * Same String lookup, typed String? so home_church_id can be read and written as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "homeChurchId")

  /**
   * Types.newParameterizedType keeps the String element type, so Moshi resolves a list adapter
   * rather than a raw one.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "favorites")

  /**
   * Capacity 44 is the exact length: 21 chars of "GeneratedJsonAdapter(", 22 of the class name, 1
   * for ')'.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AppsDevicesPingBodyDTO").append(')')
  }

  /**
   * A null local means "not seen yet". A key given twice keeps its last value.
   */
  override fun fromJson(reader: JsonReader): AppsDevicesPingBodyDTO {
    var appPackage: String? = null
    var platform: String? = null
    var homeChurchId: String? = null
    var favorites: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws JsonDataException at once, naming the JSON path; an absent
        // key is caught only after the loop.
        0 -> appPackage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appPackage", "app_package", reader)
        1 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
        // A JSON null and an absent key both leave homeChurchId null.
        2 -> homeChurchId = nullableStringAdapter.fromJson(reader)
        3 -> favorites = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favorites", "favorites", reader)
        -1 -> {
          // Unknown keys are skipped without error.
          reader.skipName()
          // Runs after skipName because selectName leaves an unknown name unread; skipValue then
          // drops the whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"app_package":"a","platform":"android","favorites":[]} builds a DTO with
    // homeChurchId null; without "favorites" it throws missingProperty here.
    return AppsDevicesPingBodyDTO(
        appPackage = appPackage ?: throw Util.missingProperty("appPackage", "app_package", reader),
        platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
        homeChurchId = homeChurchId,
        favorites = favorites ?: throw Util.missingProperty("favorites", "favorites", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AppsDevicesPingBodyDTO?) {
    if (value == null) {
      // A null value is refused; an adapter wrapped with nullSafe() writes JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_package")
    stringAdapter.toJson(writer, value.appPackage)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("home_church_id")
    // A null homeChurchId reaches the writer as a null value; the writer's serializeNulls setting
    // decides whether the key stays.
    nullableStringAdapter.toJson(writer, value.homeChurchId)
    writer.name("favorites")
    listOfStringAdapter.toJson(writer, value.favorites)
    writer.endObject()
  }
}

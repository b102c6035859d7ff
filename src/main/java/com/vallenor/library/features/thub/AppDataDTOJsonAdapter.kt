/*
 * Converts a JSON object to an AppDataDTO and back with Moshi, handing each field to a delegate
 * adapter fetched once from the Moshi instance given to the constructor. fromJson matches keys by
 * their position in options, and mask2 records whether "data" and "notes" were present. When both
 * were present it calls the constructor directly. Otherwise it calls the defaults constructor
 * through reflection, which it looks up once and caches in constructorRef. toJson writes the same
 * seven keys in a fixed order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AppDataDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppDataDTO>() {
  /**
   * selectName returns the index of a key in this list, so the order here must match the when
   * branches in fromJson; for example "data" is index 5 and fills churches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "updated",
      "home_chuch_id", "favorites", "global_notifications_enabled", "data", "notes")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "version")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "date")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "homeChurchId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "favorites")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "globalNotificationsEnabled")

  private val nullableListOfAppsUserDataChurchDataDTOAdapter:
      JsonAdapter<List<AppsUserDataChurchDataDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppsUserDataChurchDataDTO::class.java),
      emptySet(), "churches")

  private val nullableListOfAppsUserDataNotesDTOAdapter:
      JsonAdapter<List<AppsUserDataNotesDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppsUserDataNotesDTO::class.java),
      emptySet(), "notes")

  /**
   * Concurrent first calls may each look up the constructor and store it; the volatile write makes
   * the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<AppDataDTO>? = null

  override fun fromJson(reader: JsonReader): AppDataDTO {
    var version: Int? = null
    var date: Date? = null
    var homeChurchId: String? = null
    var favorites: List<String>? = null
    var globalNotificationsEnabled: Boolean? = null
    var churches: List<AppsUserDataChurchDataDTO>? = null
    var notes: List<AppsUserDataNotesDTO>? = null
    // The -1 starting value has every bit set, and a set bit tells the defaults constructor to use
    // the default for that parameter. Bit 5 stands for churches and bit 6 for notes.
    var mask2: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> version = nullableIntAdapter.fromJson(reader)
        1 -> date = nullableDateAdapter.fromJson(reader)
        2 -> {
          // An explicit JSON null throws here at once; a key that is missing throws only when the
          // object is built.
          homeChurchId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("homeChurchId", "home_chuch_id", reader)
        }
        3 -> {
          favorites = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favorites",
              "favorites", reader)
        }
        4 -> globalNotificationsEnabled = nullableBooleanAdapter.fromJson(reader)
        5 -> {
          churches = nullableListOfAppsUserDataChurchDataDTOAdapter.fromJson(reader)
          // ANDing with 0xffffffdf clears bit 5, so the value read for churches is used instead of
          // its default.
          mask2 = mask2 and 0xffffffdf.toInt()
        }
        6 -> {
          notes = nullableListOfAppsUserDataNotesDTOAdapter.fromJson(reader)
          mask2 = mask2 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested arrays or objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is -1 with bits 5 and 6 cleared. If only "data" was read, mask2 is 0xffffffdf, so
    // this test fails and notes falls back to its default.
    return if (mask2 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      AppDataDTO(
          version = version,
          date = date,
          homeChurchId = homeChurchId ?: throw Util.missingProperty("homeChurchId", "home_chuch_id", reader),
          favorites = favorites ?: throw Util.missingProperty("favorites", "favorites", reader),
          globalNotificationsEnabled = globalNotificationsEnabled,
          churches = churches,
          notes = notes
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<AppDataDTO> = this.constructorRef
          ?: AppDataDTO::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Date::class.java, String::class.java, List::class.java,
              Boolean::class.javaObjectType, List::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask tells the constructor which defaults to apply; the last argument is the marker
      // parameter and is passed as null.
      localConstructor.newInstance(
          version,
          date,
          homeChurchId ?: throw Util.missingProperty("homeChurchId", "home_chuch_id", reader),
          favorites ?: throw Util.missingProperty("favorites", "favorites", reader),
          globalNotificationsEnabled,
          churches,
          notes,
          mask2,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null top-level value is rejected; callers that need null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: AppDataDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields go through the nullable adapters, so whether their keys appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("version")
    nullableIntAdapter.toJson(writer, value_.version)
    writer.name("updated")
    nullableDateAdapter.toJson(writer, value_.date)
    writer.name("home_chuch_id")
    stringAdapter.toJson(writer, value_.homeChurchId)
    writer.name("favorites")
    listOfStringAdapter.toJson(writer, value_.favorites)
    writer.name("global_notifications_enabled")
    nullableBooleanAdapter.toJson(writer, value_.globalNotificationsEnabled)
    writer.name("data")
    // churches is written under "data", the same key that fromJson reads it from, so the field
    // round-trips.
    nullableListOfAppsUserDataChurchDataDTOAdapter.toJson(writer, value_.churches)
    writer.name("notes")
    nullableListOfAppsUserDataNotesDTOAdapter.toJson(writer, value_.notes)
    writer.endObject()
  }

  /**
   * A capacity of 32 is enough to hold the resulting label without resizing.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AppDataDTO").append(')') }
}

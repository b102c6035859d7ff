/*
 * Reads and writes one sermon's play progress as a JSON object with Moshi. fromJson takes the keys
 * in any order, matches them against the options list and decodes each value with one of three
 * delegate adapters from the Moshi instance. Only media_id is required. The four constructor
 * values are collected first, the DTO is built after endObject, and then the three body properties
 * are set. toJson names all seven keys in a fixed order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsUserDataSermonProgressDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsUserDataSermonProgressDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("media_id", "media_url", "listened_seconds", "total_seconds", "area_id", "appfeed_id", "series_id")

  /**
   * Non-null long for media_id. The last argument names the property in Moshi's error messages.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "mediaId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mediaUrl")

  /**
   * Uses the boxed Long type so a JSON null reads as null. It is shared by listened_seconds,
   * total_seconds, appfeed_id and series_id.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "listenedSeconds")

  /**
   * 51 is the exact length: 21 for "GeneratedJsonAdapter(", 29 for the DTO name and 1 for ")".
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("AppsUserDataSermonProgressDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsUserDataSermonProgressDTO {
    // Every local starts null, so a key missing from the JSON can be told apart after the loop.
    // The Set flags do the same for the body properties, where null is also a valid value.
    var mediaId: Long? = null
    var mediaUrl: String? = null
    var listenedSeconds: Long? = null
    var totalSeconds: Long? = null
    var areaId: String? = null
    var areaIdSet: Boolean = false
    var appfeedId: Long? = null
    var appfeedIdSet: Boolean = false
    var seriesId: Long? = null
    var seriesIdSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mediaId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mediaId", "media_id", reader)
        1 -> mediaUrl = nullableStringAdapter.fromJson(reader)
        2 -> listenedSeconds = nullableLongAdapter.fromJson(reader)
        3 -> totalSeconds = nullableLongAdapter.fromJson(reader)
        4 -> {
          areaId = nullableStringAdapter.fromJson(reader)
          areaIdSet = true
        }
        5 -> {
          appfeedId = nullableLongAdapter.fromJson(reader)
          appfeedIdSet = true
        }
        6 -> {
          seriesId = nullableLongAdapter.fromJson(reader)
          seriesIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // media_id is checked here only once the whole object has been read, so a missing key throws
    // with the reader's path. The other constructor values stay null when absent.
    val result = AppsUserDataSermonProgressDTO(
        mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
        mediaUrl = mediaUrl,
        listenedSeconds = listenedSeconds,
        totalSeconds = totalSeconds
    )
    // Set only when the key was present, so the declared default is kept otherwise.
    if (areaIdSet) result.areaId = areaId
    // Set only when the key was present, so the declared default is kept otherwise.
    if (appfeedIdSet) result.appfeedId = appfeedId
    // Set only when the key was present, so the declared default is kept otherwise.
    if (seriesIdSet) result.seriesId = seriesId
    return result
  }

  /**
   * Nulls go through the nullable adapters. Whether a null field's key appears in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: AppsUserDataSermonProgressDTO?) {
    // A null DTO is refused with IllegalArgumentException. Wrapping the adapter with nullSafe()
    // writes JSON null instead.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("media_id")
    longAdapter.toJson(writer, value_.mediaId)
    writer.name("media_url")
    nullableStringAdapter.toJson(writer, value_.mediaUrl)
    writer.name("listened_seconds")
    nullableLongAdapter.toJson(writer, value_.listenedSeconds)
    writer.name("total_seconds")
    nullableLongAdapter.toJson(writer, value_.totalSeconds)
    writer.name("area_id")
    nullableStringAdapter.toJson(writer, value_.areaId)
    writer.name("appfeed_id")
    nullableLongAdapter.toJson(writer, value_.appfeedId)
    writer.name("series_id")
    nullableLongAdapter.toJson(writer, value_.seriesId)
    writer.endObject()
  }
}

/*
 * Reads and writes the continue-listening pointer with Moshi, where all three ids are required
 * longs. fromJson accepts the keys in any order and skips unknown ones. A key given as null fails
 * as soon as it is read, and a key that never appears fails after the object is closed. toJson
 * writes the three ids in a fixed order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsUserDataSermonSeriesContinueListeningDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsUserDataSermonSeriesContinueListeningDTO>() {
  /**
   * Index in this list is the value selectName returns, so the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("media_id", "appfeed_id", "series_id")

  /**
   * One non-null long adapter serves all three ids.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "mediaId")

  /**
   * 66 = 21 for "GeneratedJsonAdapter(" + 44 for the DTO name + 1 for ")".
   */
  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("AppsUserDataSermonSeriesContinueListeningDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsUserDataSermonSeriesContinueListeningDTO {
    // Null here means the key has not been seen yet.
    var mediaId: Long? = null
    var appfeedId: Long? = null
    var seriesId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mediaId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mediaId", "media_id", reader)
        1 -> appfeedId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("appfeedId", "appfeed_id", reader)
        2 -> seriesId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("seriesId", "series_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in property order, so when several keys are missing the error names media_id
    // first.
    return AppsUserDataSermonSeriesContinueListeningDTO(
        mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
        appfeedId = appfeedId ?: throw Util.missingProperty("appfeedId", "appfeed_id", reader),
        seriesId = seriesId ?: throw Util.missingProperty("seriesId", "series_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppsUserDataSermonSeriesContinueListeningDTO?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("media_id")
    longAdapter.toJson(writer, value_.mediaId)
    writer.name("appfeed_id")
    longAdapter.toJson(writer, value_.appfeedId)
    writer.name("series_id")
    longAdapter.toJson(writer, value_.seriesId)
    writer.endObject()
  }
}

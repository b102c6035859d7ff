/*
 * Reads and writes AppsUserDataSermonSeriesDTO as a JSON object without reflection. The
 * constructor asks the given Moshi for one delegate adapter per field. fromJson walks the object's
 * names, hands each known value to its delegate and skips the rest. toJson writes both names back
 * in a fixed order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsUserDataSermonSeriesDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataSermonSeriesDTO>() {
    /**
     * The order of these names sets the indexes selectName returns: 0 for "continue_listening" and
     * 1 for "progress", matching the branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("continue_listening", "progress")

    private val nullableAppsUserDataSermonSeriesContinueListeningDTOAdapter: JsonAdapter<AppsUserDataSermonSeriesContinueListeningDTO?> =
        moshi.adapter(AppsUserDataSermonSeriesContinueListeningDTO::class.java, emptySet(), "lastPlayedSermon")

    private val nullableListOfAppsUserDataSermonProgressDTOAdapter: JsonAdapter<List<AppsUserDataSermonProgressDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AppsUserDataSermonProgressDTO::class.java),
            emptySet(),
            "progress"
        )

    override fun fromJson(reader: JsonReader): AppsUserDataSermonSeriesDTO {
        var lastPlayedSermon: AppsUserDataSermonSeriesContinueListeningDTO? = null
        var progress: List<AppsUserDataSermonProgressDTO>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A missing key leaves its local null, so the DTO gets null there. A key seen twice is
            // read twice, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both skipped so the reader lands on the next
                    // name.
                    reader.skipValue()
                }
                0 -> {
                    // lastPlayedSermon
                    lastPlayedSermon = nullableAppsUserDataSermonSeriesContinueListeningDTOAdapter.fromJson(reader)
                }
                1 -> {
                    // progress
                    progress = nullableListOfAppsUserDataSermonProgressDTOAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return AppsUserDataSermonSeriesDTO(
            lastPlayedSermon = lastPlayedSermon,
            progress = progress
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsUserDataSermonSeriesDTO?) {
        if (value_ == null) {
            // A null DTO throws instead of writing JSON null. Null fields inside it are still
            // handed to their delegate adapters under their names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("continue_listening")
        nullableAppsUserDataSermonSeriesContinueListeningDTOAdapter.toJson(writer, value_.lastPlayedSermon)
        writer.name("progress")
        nullableListOfAppsUserDataSermonProgressDTOAdapter.toJson(writer, value_.progress)
        writer.endObject()
    }

    /**
     * The capacity of 49 is the exact length: 21 for "GeneratedJsonAdapter(", 27 for the class
     * name and 1 for ')'.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AppsUserDataSermonSeriesDTO").append(')')
    }
}

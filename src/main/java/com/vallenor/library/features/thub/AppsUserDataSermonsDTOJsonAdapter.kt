/*
 * Reads and writes AppsUserDataSermonsDTO as a JSON object with one "progress" key. The list
 * itself is read and written by a delegate adapter that Moshi builds for List of
 * AppsUserDataSermonProgressDTO.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsUserDataSermonsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataSermonsDTO>() {
    /**
     * selectName returns 0 for "progress" and -1 for any other name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("progress")

    private val nullableListOfAppsUserDataSermonProgressDTOAdapter: JsonAdapter<List<AppsUserDataSermonProgressDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AppsUserDataSermonProgressDTO::class.java),
            emptySet(),
            "progress"
        )

    override fun fromJson(reader: JsonReader): AppsUserDataSermonsDTO {
        var progress: List<AppsUserDataSermonProgressDTO>? = null

        reader.beginObject()
        // Unknown keys are skipped. A missing "progress" leaves the field null, and a repeated one
        // keeps the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // progress
                    progress = nullableListOfAppsUserDataSermonProgressDTOAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return AppsUserDataSermonsDTO(
            progress = progress
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsUserDataSermonsDTO?) {
        // A null DTO throws instead of writing JSON null. A null list is still passed to the
        // delegate under its name.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        nullableListOfAppsUserDataSermonProgressDTOAdapter.toJson(writer, value_.progress)
        writer.endObject()
    }

    /**
     * 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AppsUserDataSermonsDTO").append(')')
    }
}

/*
 * Reads and writes AppsUserDataUpdateBodyDTO as an object with one "appData" key. The value goes
 * through a delegate adapter looked up with the AsString qualifier. Whatever adapter is registered
 * for that qualifier therefore decides the value's JSON form.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppsUserDataUpdateBodyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataUpdateBodyDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("appData")

    /**
     * This lookup runs when this adapter is constructed, so a missing qualified adapter shows up
     * then, not on first use.
     */
    private val nullableAppDataDTOAtAsStringAdapter: JsonAdapter<AppDataDTO?> =
        moshi.adapter(AppDataDTO::class.java, setOf(AsString()), "appData")

    override fun fromJson(reader: JsonReader): AppsUserDataUpdateBodyDTO {
        var appData: AppDataDTO? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A missing or unknown key leaves appData null.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // appData
                    appData = nullableAppDataDTOAtAsStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return AppsUserDataUpdateBodyDTO(
            appData = appData
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsUserDataUpdateBodyDTO?) {
        // A null body throws. A null appData still goes to the delegate under its name.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appData")
        nullableAppDataDTOAtAsStringAdapter.toJson(writer, value_.appData)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("AppsUserDataUpdateBodyDTO").append(')')
    }
}

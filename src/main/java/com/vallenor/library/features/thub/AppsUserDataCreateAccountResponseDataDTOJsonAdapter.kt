/*
 * Reads and writes AppsUserDataCreateAccountResponseDataDTO as an object with one key. fromJson
 * ignores every key except status, which must be present and non-null, and toJson writes status
 * alone.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsUserDataCreateAccountResponseDataDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsUserDataCreateAccountResponseDataDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): AppsUserDataCreateAccountResponseDataDTO {
        reader.beginObject()
        var status: String? = null
        while (reader.hasNext()) {
            // selectName gives 0 for "status" and -1 for any other key, so extra fields in the
            // payload are skipped rather than rejected.
            when (reader.selectName(options)) {
                0 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"status":null} fails earlier with an unexpected-null error, while {} or {"other":1}
        // reach this point and fail as a missing property.
        return AppsUserDataCreateAccountResponseDataDTO(
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppsUserDataCreateAccountResponseDataDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * The capacity 62 is exactly the length of the result: 21 characters of prefix, 40 of class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("AppsUserDataCreateAccountResponseDataDTO").append(')')
    }
}

/*
 * Converts between JSON objects and PlainResponseDTO with Moshi, covering the three optional
 * string fields error, result and message. fromJson matches names through a prebuilt options
 * table, and toJson writes the same three names in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PlainResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlainResponseDTO>() {

    /**
     * The order here fixes the indexes selectName returns: 0 is error, 1 is result and 2 is
     * message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "message")

    /**
     * One String adapter serves all three fields; the "error" name passed here only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "error")

    /**
     * Missing keys stay null, unknown keys are skipped along with their values, and a repeated key
     * keeps its last value. For example, {"result":"ok","x":1} gives result "ok" with null error
     * and message.
     */
    override fun fromJson(reader: JsonReader): PlainResponseDTO {
        var _error: String? = null
        var _result: String? = null
        var _message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _error = nullableStringAdapter.fromJson(reader)
                1 -> _result = nullableStringAdapter.fromJson(reader)
                2 -> _message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlainResponseDTO(
            error = _error,
            result = _result,
            message = _message
        )
    }

    /**
     * Null input throws; wrapping the adapter with nullSafe() writes JSON null instead. Null
     * fields are handed to the string adapter, so whether they appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PlainResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("result")
        nullableStringAdapter.toJson(writer, value_.result)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("PlainResponseDTO").append(')')
        }
}

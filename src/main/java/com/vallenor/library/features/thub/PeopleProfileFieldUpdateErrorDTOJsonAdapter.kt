/*
 * Converts PeopleProfileFieldUpdateErrorDTO to and from JSON. fromJson collects the known keys
 * into locals. It fails on an explicit null for name or code while reading, and on an absent one
 * after the object closes. The four optional properties lack defaults, so absent and null both
 * give null and the primary constructor is always called. toJson writes all six keys in a fixed
 * order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi-generated JSON adapter for [PeopleProfileFieldUpdateErrorDTO].
 */
class PeopleProfileFieldUpdateErrorDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PeopleProfileFieldUpdateErrorDTO>() {

    /**
     * The indices returned by selectName follow this order and must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "code",
        "value",
        "in",
        "type",
        "format",
    )

    /**
     * Non-null adapter for name and code; the nullable adapter below serves the other four
     * properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fieldName")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): PeopleProfileFieldUpdateErrorDTO {
        var fieldName: String? = null
        var code: String? = null
        var value: String? = null
        var inValue: String? = null
        var type: String? = null
        var format: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped along with their values.
            when (reader.selectName(options)) {
                // A JSON null for a required key throws unexpectedNull here. For example, {"name":
                // null} fails at once rather than at the missing-key check.
                0 -> fieldName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fieldName", "name", reader)
                1 -> code = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> value = nullableStringAdapter.fromJson(reader)
                3 -> inValue = nullableStringAdapter.fromJson(reader)
                4 -> type = nullableStringAdapter.fromJson(reader)
                5 -> format = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared leaves its local null and throws missingProperty; for
        // example, an object with only code fails on name.
        return PeopleProfileFieldUpdateErrorDTO(
            fieldName = fieldName ?: throw Util.missingProperty("fieldName", "name", reader),
            code      = code ?: throw Util.missingProperty("code", "code", reader),
            value     = value,
            inField   = inValue,
            type      = type,
            format    = format,
        )
    }

    /**
     * All six keys are always emitted, the required ones through the non-null adapter.
     */
    override fun toJson(writer: JsonWriter, value_: PeopleProfileFieldUpdateErrorDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.fieldName)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("in")
        nullableStringAdapter.toJson(writer, value_.inField)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value_.format)
        writer.endObject()
    }

    /**
     * 54 is the exact length: 21 for the prefix, 32 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 54) {
        append("GeneratedJsonAdapter(").append("PeopleProfileFieldUpdateErrorDTO").append(')')
    }
}

/*
 * Reads and writes AppsUserDataCreateAccountResponseDTO. fromJson matches keys by index against
 * options and keeps the values in local variables. After endObject it requires only success, and
 * message and data stay null when absent or null. toJson always writes all three keys, passing any
 * nulls on to the nullable adapters.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsUserDataCreateAccountResponseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsUserDataCreateAccountResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data")
    /**
     * The primitive Boolean type is requested here, and success has no default, so it must appear
     * in every response.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Passing the AsString qualifier instance makes Moshi pick the adapter registered for that
     * qualifier instead of the plain DTO adapter, so the data value is decoded by that adapter's
     * rules.
     */
    private val nullableDataDtoAdapter: JsonAdapter<AppsUserDataCreateAccountResponseDataDTO?> = moshi.adapter(AppsUserDataCreateAccountResponseDataDTO::class.java, setOf(AsString()), "data")

    override fun fromJson(reader: JsonReader): AppsUserDataCreateAccountResponseDTO {
        reader.beginObject()
        var success: Boolean? = null
        var message: String? = null
        var data: AppsUserDataCreateAccountResponseDataDTO? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                // There is no null check here, so a JSON null and an absent message both leave
                // message null.
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> data = nullableDataDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"success":false} gives success false with message and data null, while {}
        // throws a missing-property error for success.
        return AppsUserDataCreateAccountResponseDTO(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            message = message,
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value: AppsUserDataCreateAccountResponseDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("data")
        nullableDataDtoAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("AppsUserDataCreateAccountResponseDTO").append(')')
    }
}

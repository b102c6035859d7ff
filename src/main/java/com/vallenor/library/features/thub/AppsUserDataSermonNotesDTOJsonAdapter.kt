/*
 * Decodes and encodes AppsUserDataSermonNotesDTO as a JSON object holding one nullable "email"
 * string. fromJson reads keys until the object ends, keeping the last "email" it sees and skipping
 * every other key. toJson always writes the "email" name and hands the value, including null, to
 * the string adapter.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AppsUserDataSermonNotesDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataSermonNotesDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("AppsUserDataSermonNotesDTO").append(')') }

    override fun fromJson(reader: JsonReader): AppsUserDataSermonNotesDTO {
        var email: String? = null
        reader.beginObject()
        // An object with no "email" key yields a DTO whose email is null, the same as an explicit
        // JSON null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppsUserDataSermonNotesDTO(
            email = email,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsUserDataSermonNotesDTO?) {
        // A null DTO itself is refused rather than written as JSON null; wrapping the adapter with
        // nullSafe() allows it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}

/*
 * Decodes and encodes AppsUserDataResponseDTO, whose success and error properties have Kotlin
 * defaults while data has none. fromJson records in the bit mask mask0 which defaulted properties
 * actually arrived. If all of them arrived it calls the primary constructor directly; otherwise it
 * uses the synthetic default-argument constructor, found by reflection and cached in
 * constructorRef. The error value goes through the adapter Moshi resolves for the AsErrorResult
 * qualifier rather than a plain one.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsErrorResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppsUserDataResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "error")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableAppsUserDataUpdateBodyDTOAdapter:
            JsonAdapter<AppsUserDataUpdateBodyDTO?> = moshi.adapter(AppsUserDataUpdateBodyDTO::class.java,
        emptySet(), "data")

    private val nullableAppsUserDataErrorDTOAtAsErrorResultAdapter:
            JsonAdapter<AppsUserDataErrorDTO?> = moshi.adapter(AppsUserDataErrorDTO::class.java,
        setOf(AsErrorResult()),
        "error")

    /**
     * Volatile so that a constructor looked up on one thread is seen by the others. A race only
     * means the lookup may run more than once.
     */
    @Volatile
    private var constructorRef: Constructor<AppsUserDataResponseDTO>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("AppsUserDataResponseDTO").append(')') }

    override fun fromJson(reader: JsonReader): AppsUserDataResponseDTO {
        var success: Boolean = false
        var data: AppsUserDataUpdateBodyDTO? = null
        var error: AppsUserDataErrorDTO? = null
        reader.beginObject()
        // Each set bit marks a parameter that should still take its default: bit 0 is success and
        // bit 2 is error. Bit 1, for data, has no default and is never cleared.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for success is rejected with an error naming the field, because
                    // the property is a non-null Boolean.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> data = nullableAppsUserDataUpdateBodyDTOAdapter.fromJson(reader)
                2 -> {
                    error = nullableAppsUserDataErrorDTOAtAsErrorResultAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -6 is -1 with the bits for 1 and 4 cleared, meaning every defaulted field was present.
        // For example, a body with only "success" leaves mask0 at -2, so the else branch runs and
        // error takes its default of null.
        if (mask0 == -6) {
            return AppsUserDataResponseDTO(
                success = success,
                data = data,
                error = error,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AppsUserDataResponseDTO> =
                this.constructorRef
                    ?: AppsUserDataResponseDTO::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        AppsUserDataUpdateBodyDTO::class.java,
                        AppsUserDataErrorDTO::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the DefaultConstructorMarker slot. mask0 tells that
            // constructor which arguments to replace with their defaults.
            return localConstructor.newInstance(success, data, error, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsUserDataResponseDTO?) {
        // A null response itself is refused rather than written as JSON null; wrapping the adapter
        // with nullSafe() allows it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableAppsUserDataUpdateBodyDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableAppsUserDataErrorDTOAtAsErrorResultAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}

/*
 * Converts PeopleProfileAddressDTO to and from JSON. fromJson reads each known key through the
 * shared string adapter and clears that property's bit in a mask. If all six keys were seen, it
 * calls the primary constructor; otherwise a defaults constructor, found by reflection and then
 * cached, fills in the rest. toJson writes the six keys in a fixed order.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi-generated JSON adapter for [PeopleProfileAddressDTO].
 */
class PeopleProfileAddressDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PeopleProfileAddressDTO>() {

    /**
     * The order here sets the indices that selectName returns, so it must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "line_one",
        "line_two",
        "city",
        "state",
        "post_code",
        "country_code",
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lineOne")

    /**
     * Found when the first partial object is built, then reused; concurrent first calls may each
     * look it up.
     */
    @Volatile
    private var constructorRef: Constructor<PeopleProfileAddressDTO>? = null

    override fun fromJson(reader: JsonReader): PeopleProfileAddressDTO {
        var lineOne: String? = null
        var lineTwo: String? = null
        var city: String? = null
        var state: String? = null
        var postCode: String? = null
        var countryCode: String? = null
        // A bit still set marks a property absent from the JSON, which then takes its default.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped along with their values. An explicit JSON null
            // still clears the property's bit, so it counts as present.
            when (reader.selectName(options)) {
                0 -> { lineOne = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { lineTwo = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { city = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { state = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { postCode = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { countryCode = nullableStringAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Clearing all six low bits leaves 0xFFFFFFC0. If only city came, just the 4 bit is
        // cleared, giving 0xFFFFFFFB, so this branch is skipped and the other five properties take
        // their defaults.
        if (mask == 0xFFFFFFC0.toInt()) {
            return PeopleProfileAddressDTO(
                lineOne     = lineOne,
                lineTwo     = lineTwo,
                city        = city,
                state       = state,
                postCode    = postCode,
                countryCode = countryCode,
            )
        }

        // This is the constructor Kotlin generates for default arguments: the six values, then the
        // Int mask, then a marker passed as null.
        val localCtor = constructorRef ?: PeopleProfileAddressDTO::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            kotlin.Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return localCtor.newInstance(
            lineOne, lineTwo, city, state, postCode, countryCode, mask, null
        )
    }

    /**
     * Writes every key even when its value is null; whether null pairs appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PeopleProfileAddressDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("line_one")
        nullableStringAdapter.toJson(writer, value_.lineOne)
        writer.name("line_two")
        nullableStringAdapter.toJson(writer, value_.lineTwo)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("post_code")
        nullableStringAdapter.toJson(writer, value_.postCode)
        writer.name("country_code")
        nullableStringAdapter.toJson(writer, value_.countryCode)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 45) {
        append("GeneratedJsonAdapter(").append("PeopleProfileAddressDTO").append(')')
    }
}

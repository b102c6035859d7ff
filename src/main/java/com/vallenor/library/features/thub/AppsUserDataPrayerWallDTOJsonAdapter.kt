/*
 * Reads and writes AppsUserDataPrayerWallDTO as a JSON object with the keys "username" and
 * "prayers", both nullable. Decoding walks the object once: each name is matched against options,
 * and its value goes to the delegate adapter for that slot. Encoding writes both keys in fixed
 * order through the same delegates, so the two directions share one pair of adapters.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AppsUserDataPrayerWallDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDataPrayerWallDTO>() {
    /**
     * The position in this list is the index that selectName returns, so the order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username", "prayers")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "username")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "prayers")

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("AppsUserDataPrayerWallDTO").append(')') }

    override fun fromJson(reader: JsonReader): AppsUserDataPrayerWallDTO {
        var username: String? = null
        var prayers: List<String>? = null
        reader.beginObject()
        // A key that is absent leaves its variable null. A key that is repeated overwrites the
        // earlier value, so the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> username = nullableStringAdapter.fromJson(reader)
                1 -> prayers = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppsUserDataPrayerWallDTO(
            username = username,
            prayers = prayers,
        )
    }

    /**
     * Both names are always written. A null field becomes a JSON null, which Moshi's writer drops
     * together with its name when serializeNulls is off.
     */
    override fun toJson(writer: JsonWriter, value_: AppsUserDataPrayerWallDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("prayers")
        nullableListOfStringAdapter.toJson(writer, value_.prayers)
        writer.endObject()
    }
}

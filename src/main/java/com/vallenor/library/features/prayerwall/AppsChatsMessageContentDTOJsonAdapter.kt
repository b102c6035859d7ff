/*
 * Converts AppsChatsMessageContentDTO to and from JSON through Moshi, handing each property to a
 * nullable adapter built at construction. Reading tracks which known keys appeared, while writing
 * always emits all four keys in one order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppsChatsMessageContentDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppsChatsMessageContentDTO>() {
    /**
     * Key order fixes the indices that selectName returns (0 text_message, 1 event, 2 media, 3
     * mentions), and the when branches below rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text_message", "event", "media", "mentions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "text",
    )

    private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> = moshi.adapter(
        GroupEventDetailsDTO::class.java, emptySet(), "event",
    )

    private val nullableListOfAppsChatsMediaDTOAdapter: JsonAdapter<List<AppsChatsMediaDTO>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AppsChatsMediaDTO::class.java), emptySet(), "media",
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "mentions",
    )

    @Volatile
    private var constructorRef: Constructor<AppsChatsMessageContentDTO>? = null

    override fun fromJson(reader: JsonReader): AppsChatsMessageContentDTO {
        var text: String? = null
        var event: GroupEventDetailsDTO? = null
        var media: List<AppsChatsMediaDTO>? = null
        var mentions: List<String>? = null
        // All bits start set, and each key read clears its bit (1 text, 2 event, 4 media, 8
        // mentions), so a bit still set means that parameter takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name yields -1, and its value is skipped so the reader stays aligned on
            // the next name.
            when (reader.selectName(options)) {
                0 -> { text = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { event = nullableGroupEventDetailsDTOAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { media = nullableListOfAppsChatsMediaDTOAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { mentions = nullableListOfStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -16 is -1 with the low four bits cleared, meaning all four keys were present, so the
        // primary constructor is enough.
        if (mask == -16) {
            return AppsChatsMessageContentDTO(text, event, media, mentions)
        }
        val entity = AppsChatsMessageContentDTO::class.java
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The synthetic constructor takes the four properties, the Int mask and a marker; for
            // example, with only text_message present the mask is -2, so the other three take
            // their null defaults.
            localConstructor = entity.getDeclaredConstructor(
                String::class.java,
                GroupEventDetailsDTO::class.java,
                List::class.java,
                List::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(text, event, media, mentions, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsMessageContentDTO?) {
        // Null properties inside the object are handed to the nullable adapters; only a null
        // object itself is refused here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text_message")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("event")
        nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
        writer.name("media")
        nullableListOfAppsChatsMediaDTOAdapter.toJson(writer, value_.media)
        writer.name("mentions")
        nullableListOfStringAdapter.toJson(writer, value_.mentions)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("AppsChatsMessageContentDTO").append(')')
    }
}

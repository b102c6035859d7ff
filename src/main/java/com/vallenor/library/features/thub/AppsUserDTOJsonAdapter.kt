/*
 * Reads and writes AppsUserDTO as a JSON object with six snake_case keys, routing each key by its
 * index in options to a String, nullable String or HexColor-qualified Int adapter. fromJson
 * collects values in locals, then builds the object through the primary constructor when
 * avatar_color was present, or else through a reflected defaults constructor cached in
 * constructorRef. mask1 links the two paths.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppsUserDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsUserDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
    "thub_user_id",
    "first_name",
    "last_name",
    "avatar_image",
    "avatar_color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
    emptySet(), "peopleUserId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
    emptySet(), "tHubUserId")

    /**
     * The HexColor qualifier makes Moshi pick the adapter registered for that annotation, not the
     * plain Int adapter.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, setOf(HexColor()), "avatarColor")

    @Volatile
    private var constructorRef: Constructor<AppsUserDTO>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AppsUserDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): AppsUserDTO {
        var peopleUserId: String? = null
        var tHubUserId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatar: String? = null
        // 0 is only a placeholder for the primitive int slot of the defaults constructor, which
        // ignores it while bit 5 of mask1 is set.
        var avatarColor: Int? = 0
        // All bits set means each defaulted property is still missing; only bit 5 (0x20), for
        // avatarColor, is used.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // An explicit null for id, first_name or last_name throws unexpectedNull at once; an
            // absent key throws missingProperty after the loop.
            0 -> peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId", "id", reader)
            1 -> tHubUserId = nullableStringAdapter.fromJson(reader)
            2 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "first_name", reader)
            3 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "last_name", reader)
            4 -> avatar = nullableStringAdapter.fromJson(reader)
            5 -> {
               avatarColor = intAtHexColorAdapter.fromJson(reader)?:throw Util.unexpectedNull("avatarColor", "avatar_color", reader)
                // -1 with bit 0x20 cleared gives 0xffffffdf, the value tested after the loop.
                mask1 = mask1 and 0x00000020.inv()
            }
            -1 -> {
              reader.skipName()
              reader.skipValue()
            }
         }
      }
      reader.endObject()
      // All defaulted properties were present, so the primary constructor can be used directly
      if (mask1 == 0xffffffdf.toInt()) {
         // The !! cannot throw: the bit is cleared only after case 5 has stored a non-null value.
         return AppsUserDTO(
             peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "id",
            reader),
             tHubUserId = tHubUserId,
             firstName = firstName ?: throw Util.missingProperty("firstName", "first_name",
            reader),
             lastName = lastName ?: throw Util.missingProperty("lastName", "last_name",
            reader),
             avatar = avatar,
             avatarColor = avatarColor!!,
         )
      }
      val localConstructor: Constructor<AppsUserDTO> = this.constructorRef ?:
        AppsUserDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also(
         {
            this.constructorRef = it
         }
        )
      // With bit 5 set, the constructor swaps the placeholder 0 for AppsUserDTO's own default
      // avatarColor; the trailing null fills the marker slot.
      return localConstructor.newInstance(
         peopleUserId ?: throw Util.missingProperty("peopleUserId", "id", reader),
         tHubUserId,
         firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
         lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
         avatar,
         avatarColor,
         mask1,
         null
      )
    }

    override fun toJson(writer: JsonWriter, value: AppsUserDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even when thub_user_id or avatar_image is null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.peopleUserId)
        writer.name("thub_user_id")
        nullableStringAdapter.toJson(writer, value.tHubUserId)
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value.avatarColor)
        writer.endObject()
    }
}

/*
 * Converts between JSON objects and LiveStreamExternalRSSDTO values with Moshi, reading and
 * writing each field through one of four delegate adapters taken from the supplied Moshi instance;
 * the churchId property travels under the JSON key "orgId". While reading, fromJson records in a
 * bitmask which optional keys appeared. When all of them did, it calls the plain constructor;
 * otherwise it calls a reflective constructor that fills each missing field with its declared
 * default, and caches that constructor for later calls.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class LiveStreamExternalRSSDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveStreamExternalRSSDTO>() {
  /**
   * Key order fixes the index selectName returns, and fromJson's branches match by that position,
   * so adding or reordering a key means moving the matching branch and its mask bit too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "orgId", "id",
      "weekDay", "startTime", "endTime", "created", "updated", "repeatWeekly", "simulated", "title",
      "talkJsChatId", "externalSrcUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  /**
   * Serves the two properties that may never be null; the third argument is only the name Moshi
   * reports, which is why it says churchId although the JSON key is orgId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "churchId")

  /**
   * Carries the InstantWithMicro qualifier, so the Moshi instance must hold an adapter for
   * ZonedDateTime with that annotation; all four timestamp fields share it.
   */
  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java,
      setOf(InstantWithMicro()), "startTime")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "repeatWeekly")

  @Volatile
  private var constructorRef: Constructor<LiveStreamExternalRSSDTO>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("LiveStreamExternalRSSDTO").append(')')
    }

  override fun fromJson(reader: JsonReader): LiveStreamExternalRSSDTO {
    var source: String? = null
    var churchId: String? = null
    var id: String? = null
    var weekDay: String? = null
    var startTime: ZonedDateTime? = null
    var endTime: ZonedDateTime? = null
    var created: ZonedDateTime? = null
    var updated: ZonedDateTime? = null
    // These false values are placeholders only: when the key is absent its mask bit stays set and
    // the constructor's declared default is used instead.
    var repeatWeekly: Boolean? = false
    var simulated: Boolean? = false
    var title: String? = null
    var talkJsChatId: String? = null
    var externalSrcUrl: String? = null
    // A cleared bit marks a parameter that was read; set bits fall back to the default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          source = nullableStringAdapter.fromJson(reader)
          // Each optional key clears the bit matching its index, so source clears bit 0 with
          // 0xfffffffe, weekDay clears bit 3 with 0xfffffff7, and so on up to externalSrcUrl at
          // bit 12.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // churchId and id have no default and touch no bit; an explicit null throws at once,
          // while an absent key is caught only after the loop.
          churchId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("churchId",
              "orgId", reader)
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        3 -> {
          weekDay = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          startTime = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          endTime = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          created = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          updated = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // An explicit null for either boolean throws rather than falling back to the default.
          repeatWeekly = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("repeatWeekly", "repeatWeekly", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          simulated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("simulated",
              "simulated", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          talkJsChatId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          externalSrcUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe006 leaves only bits 1 and 2 and bits 13 and up set, so equality means all eleven
    // optional keys were read and nothing needs a default; input lacking only title keeps bit 10
    // set and takes the else branch.
    if (mask0 == 0xffffe006.toInt()) {
      return LiveStreamExternalRSSDTO(
        source = source,
        churchId = churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        weekDay = weekDay,
        startTime = startTime,
        endTime = endTime,
        created = created,
        updated = updated,
        repeatWeekly = repeatWeekly!!,
        simulated = simulated!!,
        title = title,
        talkJsChatId = talkJsChatId,
        externalSrcUrl = externalSrcUrl
      )
    } else {
      // This constructor takes the thirteen values plus the mask and a marker, and for every set
      // bit it ignores the passed value and uses that parameter's declared default.
      @Suppress("UNCHECKED_CAST")
      val localConstructor =
              this.constructorRef ?:
              LiveStreamExternalRSSDTO::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, ZonedDateTime::class.java,
              ZonedDateTime::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        source,
        churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
        id ?: throw Util.missingProperty("id", "id", reader),
        weekDay,
        startTime,
        endTime,
        created,
        updated,
        repeatWeekly,
        simulated,
        title,
        talkJsChatId,
        externalSrcUrl,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveStreamExternalRSSDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, including those holding null; whether those nulls reach
    // the output depends on the writer's null setting.
    writer.beginObject()
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("orgId")
    stringAdapter.toJson(writer, value_.churchId)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("weekDay")
    nullableStringAdapter.toJson(writer, value_.weekDay)
    writer.name("startTime")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.endTime)
    writer.name("created")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.created)
    writer.name("updated")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.updated)
    writer.name("repeatWeekly")
    booleanAdapter.toJson(writer, value_.repeatWeekly)
    writer.name("simulated")
    booleanAdapter.toJson(writer, value_.simulated)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("talkJsChatId")
    nullableStringAdapter.toJson(writer, value_.talkJsChatId)
    writer.name("externalSrcUrl")
    nullableStringAdapter.toJson(writer, value_.externalSrcUrl)
    writer.endObject()
  }
}

/*
 * Converts AppsUserDataChurchDataDTO to and from a JSON object with snake_case keys, and hands
 * each property to an adapter taken from the Moshi instance at construction. fromJson matches keys
 * against a fixed options list and collects the values in locals. It also records in a bitmask
 * which of the last eight properties were read. When all eight were read it calls the plain
 * constructor; otherwise it calls a reflective default-arguments constructor that is cached in
 * constructorRef. toJson writes all sixteen keys in the same order as the options list, unknown
 * keys are skipped on read, and churchId is the only property that rejects both null and absence.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AppsUserDataChurchDataDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppsUserDataChurchDataDTO>() {
    /**
     * The position of each name here is the index that selectName returns, so this list and the
     * branch numbers in fromJson must stay in the same order; inserting a key shifts every later
     * branch number.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "church_id",
            "name",
            "date",
            "logo_url",
            "address",
            "service",
            "subscribed_notification_groups",
            "enabled_notification_churches",
            "alerts",
            "prayer_wall",
            "media_player",
            "sermons",
            "bible",
            "sermon_series",
            "sermon_notes",
            "livestream",
        )

    /**
     * This non-null String adapter is used only for church_id; the third argument is the property
     * name that Moshi reports in error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "churchId",
        )

    /**
     * This one adapter serves name, logo_url, address and service, so those four read and write
     * strings the same way and all accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * The date format is whatever the Date adapter supplied by the Moshi instance uses; this class
     * does no date parsing of its own.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(
            Date::class.java,
            emptySet(),
            "date",
        )

    /**
     * One List<String> adapter serves both subscribed_notification_groups and
     * enabled_notification_churches.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "subscribedNotificationGroups",
        )

    private val nullableAppsUserDataAlertsDTOAdapter: JsonAdapter<AppsUserDataAlertsDTO?> =
        moshi.adapter(
            AppsUserDataAlertsDTO::class.java,
            emptySet(),
            "alerts",
        )

    private val nullableAppsUserDataPrayerWallDTOAdapter: JsonAdapter<AppsUserDataPrayerWallDTO?> =
        moshi.adapter(
            AppsUserDataPrayerWallDTO::class.java,
            emptySet(),
            "prayerWall",
        )

    private val nullableAppsUserDataMediaPlayerDTOAdapter: JsonAdapter<AppsUserDataMediaPlayerDTO?> =
        moshi.adapter(
            AppsUserDataMediaPlayerDTO::class.java,
            emptySet(),
            "mediaPlayer",
        )

    private val nullableAppsUserDataSermonsDTOAdapter: JsonAdapter<AppsUserDataSermonsDTO?> =
        moshi.adapter(
            AppsUserDataSermonsDTO::class.java,
            emptySet(),
            "sermons",
        )

    private val nullableAppsUserDataBibleDTOAdapter: JsonAdapter<AppsUserDataBibleDTO?> =
        moshi.adapter(
            AppsUserDataBibleDTO::class.java,
            emptySet(),
            "bible",
        )

    private val nullableAppsUserDataSermonSeriesDTOAdapter: JsonAdapter<AppsUserDataSermonSeriesDTO?> =
        moshi.adapter(
            AppsUserDataSermonSeriesDTO::class.java,
            emptySet(),
            "sermonSeries",
        )

    private val nullableAppsUserDataSermonNotesDTOAdapter: JsonAdapter<AppsUserDataSermonNotesDTO?> =
        moshi.adapter(
            AppsUserDataSermonNotesDTO::class.java,
            emptySet(),
            "sermonNotes",
        )

    private val nullableAppsUserDataLiveStreamDTOAdapter: JsonAdapter<AppsUserDataLiveStreamDTO?> =
        moshi.adapter(
            AppsUserDataLiveStreamDTO::class.java,
            emptySet(),
            "liveStream",
        )

    @Volatile
    private var constructorRef: Constructor<AppsUserDataChurchDataDTO>? = null

    /**
     * Returns a fixed label naming the target type; 47 is only the initial capacity of the
     * builder.
     */
    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("AppsUserDataChurchDataDTO").append(')')
        }

    /**
     * Reads one JSON object, and the reader must be positioned at its start; a key that appears
     * twice simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): AppsUserDataChurchDataDTO {
        var churchId: String? = null
        var name: String? = null
        var date: Date? = null
        var logoUrl: String? = null
        var address: String? = null
        var service: String? = null
        var subscribedNotificationGroups: List<String>? = null
        var enabledNotificationChurches: List<String>? = null
        var alerts: AppsUserDataAlertsDTO? = null
        var prayerWall: AppsUserDataPrayerWallDTO? = null
        var mediaPlayer: AppsUserDataMediaPlayerDTO? = null
        var sermons: AppsUserDataSermonsDTO? = null
        var bible: AppsUserDataBibleDTO? = null
        var sermonSeries: AppsUserDataSermonSeriesDTO? = null
        var sermonNotes: AppsUserDataSermonNotesDTO? = null
        var liveStream: AppsUserDataLiveStreamDTO? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key both the name and the value are discarded, so the loop
                    // can continue with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for church_id fails here with unexpectedNull, while an
                // absent key fails after the loop with missingProperty.
                0 -> {
                    val tmp =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("churchId", "church_id", reader)
                    churchId = tmp
                }
                // Properties 1 to 7 are not tracked in the mask, so when their key is absent the
                // local simply stays null.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> date = nullableDateAdapter.fromJson(reader)
                3 -> logoUrl = nullableStringAdapter.fromJson(reader)
                4 -> address = nullableStringAdapter.fromJson(reader)
                5 -> service = nullableStringAdapter.fromJson(reader)
                6 -> subscribedNotificationGroups = nullableListOfStringAdapter.fromJson(reader)
                7 -> enabledNotificationChurches = nullableListOfStringAdapter.fromJson(reader)
                // Reading a tracked key clears its bit even when the value is JSON null, so an
                // explicit null reaches the constructor instead of the default; alerts is
                // parameter 8, which 0xfffffeff clears.
                8 -> {
                    alerts = nullableAppsUserDataAlertsDTOAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    prayerWall = nullableAppsUserDataPrayerWallDTOAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    mediaPlayer = nullableAppsUserDataMediaPlayerDTOAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    sermons = nullableAppsUserDataSermonsDTOAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    bible = nullableAppsUserDataBibleDTOAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    sermonSeries = nullableAppsUserDataSermonSeriesDTOAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    sermonNotes = nullableAppsUserDataSermonNotesDTOAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    liveStream = nullableAppsUserDataLiveStreamDTOAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffff00ff is -1 with bits 8 to 15 cleared, which means every tracked key was read. For
        // example, if only alerts and bible were present, the mask is 0xffffeeff; that fails this
        // test and goes to the reflective path.
        if (mask == 0xffff00ff.toInt()) {
            return AppsUserDataChurchDataDTO(
                churchId = churchId ?: throw Util.missingProperty("churchId", "church_id", reader),
                name,
                date,
                logoUrl,
                address,
                service,
                subscribedNotificationGroups,
                enabledNotificationChurches,
                alerts,
                prayerWall,
                mediaPlayer,
                sermons,
                bible,
                sermonSeries,
                sermonNotes,
                liveStream,
            )
        }
        // The parameter types are the sixteen property types, followed by the Int mask and the
        // marker type that the Kotlin default-arguments constructor takes; any change to the
        // properties of AppsUserDataChurchDataDTO must be mirrored here and in newInstance.
        val localConstructor: Constructor<AppsUserDataChurchDataDTO> =
            this.constructorRef
                ?: AppsUserDataChurchDataDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Date::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    AppsUserDataAlertsDTO::class.java,
                    AppsUserDataPrayerWallDTO::class.java,
                    AppsUserDataMediaPlayerDTO::class.java,
                    AppsUserDataSermonsDTO::class.java,
                    AppsUserDataBibleDTO::class.java,
                    AppsUserDataSermonSeriesDTO::class.java,
                    AppsUserDataSermonNotesDTO::class.java,
                    AppsUserDataLiveStreamDTO::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

        // Set bits in mask tell the constructor to use the declared default for that parameter,
        // and the trailing null fills the marker slot; churchId is still checked here, so an
        // absent church_id throws before the instance is created.
        return localConstructor.newInstance(
            churchId ?: throw Util.missingProperty("churchId", "church_id", reader),
            name,
            date,
            logoUrl,
            address,
            service,
            subscribedNotificationGroups,
            enabledNotificationChurches,
            alerts,
            prayerWall,
            mediaPlayer,
            sermons,
            bible,
            sermonSeries,
            sermonNotes,
            liveStream,
            mask,
            null,
        )
    }

    /**
     * Writes every key on each call, in options order, including keys whose value is null; whether
     * a null value appears in the output is decided by the serializeNulls setting of the writer.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: AppsUserDataChurchDataDTO?,
    ) {
        // A null DTO is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("church_id")
        stringAdapter.toJson(writer, value_.churchId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("date")
        nullableDateAdapter.toJson(writer, value_.date)
        writer.name("logo_url")
        nullableStringAdapter.toJson(writer, value_.logoUrl)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("service")
        nullableStringAdapter.toJson(writer, value_.service)
        writer.name("subscribed_notification_groups")
        nullableListOfStringAdapter.toJson(writer, value_.subscribedNotificationGroups)
        writer.name("enabled_notification_churches")
        nullableListOfStringAdapter.toJson(writer, value_.enabledNotificationChurches)
        writer.name("alerts")
        nullableAppsUserDataAlertsDTOAdapter.toJson(writer, value_.alerts)
        writer.name("prayer_wall")
        nullableAppsUserDataPrayerWallDTOAdapter.toJson(writer, value_.prayerWall)
        writer.name("media_player")
        nullableAppsUserDataMediaPlayerDTOAdapter.toJson(writer, value_.mediaPlayer)
        writer.name("sermons")
        nullableAppsUserDataSermonsDTOAdapter.toJson(writer, value_.sermons)
        writer.name("bible")
        nullableAppsUserDataBibleDTOAdapter.toJson(writer, value_.bible)
        writer.name("sermon_series")
        nullableAppsUserDataSermonSeriesDTOAdapter.toJson(writer, value_.sermonSeries)
        writer.name("sermon_notes")
        nullableAppsUserDataSermonNotesDTOAdapter.toJson(writer, value_.sermonNotes)
        writer.name("livestream")
        nullableAppsUserDataLiveStreamDTOAdapter.toJson(writer, value_.liveStream)
        writer.endObject()
    }
}

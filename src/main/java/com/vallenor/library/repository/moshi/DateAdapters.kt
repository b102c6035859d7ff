/*
 * Converts date and time values to and from JSON strings, with one class per representation. A
 * qualifier annotation selects each class, except ZonedDateAdapter, which handles plain
 * ZonedDateTime. The readers of ZonedDateAdapter, InstantWithMicroAdapter,
 * ISOInstantWithMicroAdapter and ISODateTimeAsDateAdapter all go through parseZoned, so they
 * accept the same ISO inputs whatever format their writer produces. The remaining classes parse
 * local dates or date-times in the system zone.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Parses any ISO-8601 date-time (offset or zone, any fraction of a second); one without offset
 * is taken as UTC.
 */
private fun parseZoned(text: String): ZonedDateTime {
    val t = text.trim()
    return try {
        // Text without an offset or zone makes this parse throw and falls through to the local
        // parse, so 2024-05-01T10:20:30 becomes 10:20:30Z. If the second parse also fails, its
        // exception propagates to the caller.
        ZonedDateTime.parse(t, DateTimeFormatter.ISO_DATE_TIME)
    } catch (e: Exception) {
        LocalDateTime.parse(t, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(ZoneOffset.UTC)
    }
}

/**
 * Plain ZonedDateTime values: ISO-8601 with offset.
 */
class ZonedDateAdapter {
    @ToJson
    fun toJson(value: ZonedDateTime?): String? = value?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    @FromJson
    fun fromJson(value: String?): ZonedDateTime? = value?.let { parseZoned(it) }
}

/**
 * [InstantWithMicro] ZonedDateTime values.
 */
class InstantWithMicroAdapter {
    @ToJson
    fun toJson(@InstantWithMicro value: ZonedDateTime?): String? = value?.format(dateTimeWithMicrosFormatter)

    @FromJson
    @InstantWithMicro
    fun fromJson(value: String?): ZonedDateTime? = value?.let { parseZoned(it) }

    companion object {
        private val dateTimeWithMicrosFormatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX")

        /**
         * Milliseconds and offset, "2024-05-01T10:20:30.123+00:00" (request parameters).
         */
        val dateTimeWithMillisFormatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    }
}

/**
 * [ISOInstantWithMicro] ZonedDateTime values (UTC instants).
 */
class ISOInstantWithMicroAdapter {
    @ToJson
    fun toJson(@ISOInstantWithMicro value: ZonedDateTime?): String? =
            value?.withZoneSameInstant(ZoneOffset.UTC)?.format(formatter)

    @FromJson
    @ISOInstantWithMicro
    fun fromJson(value: String?): ZonedDateTime? = value?.let { parseZoned(it) }

    private companion object {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
    }
}

/**
 * [OnlyDate] Date values: the day at local midnight of the device's zone.
 */
class OnlyDateAdapter {
    @ToJson
    fun toJson(@OnlyDate value: Date?): String? =
            value?.let { Instant.ofEpochMilli(it.time).atZone(ZoneId.systemDefault()).toLocalDate().toString() }

    @FromJson
    @OnlyDate
    fun fromJson(value: String?): Date? {
        if (value.isNullOrBlank()) return null
        // Only the first ten characters are parsed, so 2024-05-01T23:00:00Z reads as May 1
        // whatever its time and offset. The result is midnight of that day in the system zone.
        val day = LocalDate.parse(value.trim().take(10))
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())
    }
}

/**
 * [LocalDateAsDate] Date values: a date-time without zone, in the device's zone.
 */
class LocalDateAsDateAdapter {
    @ToJson
    fun toJson(@LocalDateAsDate value: Date?): String? =
            value?.let { LocalDateTime.ofInstant(it.toInstant(), ZoneId.systemDefault()).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) }

    @FromJson
    @LocalDateAsDate
    fun fromJson(value: String?): Date? =
            value?.let { Date.from(LocalDateTime.parse(it.trim()).atZone(ZoneId.systemDefault()).toInstant()) }
}

/**
 * [ISOLocalDate] LocalDate values.
 */
class ISOLocalDateAdapter {
    @ToJson
    fun toJson(@ISOLocalDate value: LocalDate?): String? = value?.format(DateTimeFormatter.ISO_LOCAL_DATE)

    @FromJson
    @ISOLocalDate
    fun fromJson(value: String?): LocalDate? = value?.let { LocalDate.parse(it.trim().take(10)) }
}

/**
 * [ISODateTimeAsDate] Date values.
 */
class ISODateTimeAsDateAdapter {
    @ToJson
    fun toJson(@ISODateTimeAsDate value: Date?): String? =
            value?.let { OffsetDateTime.ofInstant(it.toInstant(), ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) }

    @FromJson
    @ISODateTimeAsDate
    fun fromJson(value: String?): Date? = value?.let { Date.from(parseZoned(it).toInstant()) }
}

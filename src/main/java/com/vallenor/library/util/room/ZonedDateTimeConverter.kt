package com.vallenor.library.util.room

import androidx.room.TypeConverter
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Stores a ZonedDateTime in Room as ISO-8601 text with its zone, e.g.
 * "2024-05-01T10:20:30.123+02:00[Europe/Paris]". Null stays null both ways.
 */
class ZonedDateTimeConverter {
    @TypeConverter
    fun toDateString(date: ZonedDateTime?): String? = date?.format(DateTimeFormatter.ISO_ZONED_DATE_TIME)

    @TypeConverter
    fun toDate(value: String?): ZonedDateTime? = value?.let { ZonedDateTime.parse(it, DateTimeFormatter.ISO_ZONED_DATE_TIME) }
}

package com.vallenor.library.util.room;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room converter storing a Date as its epoch milliseconds (null stays null).
 */
public class DateTypeConverter {

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date value) {
        return value == null ? null : value.getTime();
    }
}

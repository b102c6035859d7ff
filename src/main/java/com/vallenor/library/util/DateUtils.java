package com.vallenor.library.util;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for display, in the device's locale and time zone.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * e.g. "Mar 4, 2021".
     */
    public static String formatMediumDate(Context context, Date date) {
        if (date == null) return "";
        return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
    }

    /**
     * e.g. "Mar 4, 2021 10:30".
     */
    public static String formatMediumDateTime(Context context, Date date) {
        if (date == null) return "";
        return android.text.format.DateFormat.getMediumDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * e.g. "3/4/21". Without a context the default locale's short format is used.
     */
    public static String formatShortDate(Context context, Date date) {
        if (date == null) return "";
        if (context == null)
            return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date);
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Month and day without the year, e.g. "March 4".
     */
    public static String formatMonthDay(Context context, Date date) {
        if (date == null) return "";
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * The start of the date's local calendar day, in epoch seconds; 0 for null. Two dates on the
     * same day give the same value.
     */
    public static long getDatePartInSeconds(Date date) {
        if (date == null) return 0;
        LocalDate day = Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Time relative to now, e.g. "5 minutes ago", "yesterday", or a date when older than a week.
     */
    public static CharSequence formatRelativeDateTime(Context context, Date date) {
        if (date == null) return "";
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS);
    }

    public static CharSequence formatRelativeDateTime(Context context, ZonedDateTime dateTime) {
        if (dateTime == null) return "";
        return formatRelativeDateTime(context, Date.from(dateTime.toInstant()));
    }

    /**
     * The time left until the given moment in its largest whole unit, e.g. "2 hours" or
     * "3 days"; under a minute counts as "1 minute". A past moment gives "0 minutes".
     */
    public static String formatRelativeDateTimeUntil(Context context, ZonedDateTime until) {
        Duration left = Duration.between(ZonedDateTime.now(), until);
        long minutes = Math.max(0, (left.getSeconds() + 59) / 60);
        Measure measure;
        if (minutes >= 24 * 60) {
            measure = new Measure(minutes / (24 * 60), MeasureUnit.DAY);
        } else if (minutes >= 60) {
            measure = new Measure(minutes / 60, MeasureUnit.HOUR);
        } else {
            measure = new Measure(minutes, MeasureUnit.MINUTE);
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).format(measure);
    }

    /**
     * The moment relative to today with its time, e.g. "Tomorrow, 10:00" or "Mar 4, 10:00".
     */
    public static CharSequence getRelativeZonedDateTimeString(Context context, ZonedDateTime dateTime) {
        return android.text.format.DateUtils.getRelativeDateTimeString(context, dateTime.toInstant().toEpochMilli(),
                android.text.format.DateUtils.DAY_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0);
    }
}

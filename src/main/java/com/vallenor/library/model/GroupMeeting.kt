package com.vallenor.library.model

import android.content.Context
import com.vallenor.library.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When a group meets: the day key (see [weekDays]), the time of day as "HH:mm:ss" (see [parser])
 * and the frequency key (see [frequency]).
 */
class GroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
) {
    /**
     * The time of day on an arbitrary date; only the hour and minute are meant to be read.
     */
    fun getTimeAsDate(): Date = parser.parse(time) ?: Date(0)

    /**
     * For example "Weekly on Monday at 7:00 PM".
     */
    fun getDisplayString(context: Context): String {
        val dayLabel = weekDays[day]?.let { context.getString(it) } ?: day
        val timeLabel = android.text.format.DateFormat.getTimeFormat(context).format(getTimeAsDate())
        val frequencyLabel = GroupMeeting.frequency[frequency]?.let { context.getString(it) }
        return if (frequencyLabel == null || frequency == "not_specified") {
            context.getString(R.string.peoplegroups_details_meeting_format, dayLabel, timeLabel)
        } else {
            context.getString(R.string.peoplegroups_details_meeting_frequency_format, frequencyLabel, dayLabel, timeLabel)
        }
    }

    override fun equals(other: Any?): Boolean =
        other is GroupMeeting && other.day == day && other.time == time && other.frequency == frequency

    override fun hashCode(): Int = (day + time + frequency).hashCode()

    companion object {
        /** Day keys as the server sends them, Monday first, with their labels. */
        val weekDays: Map<String, Int> = linkedMapOf(
            "monday" to R.string.peoplegroups_details_meeting_day_monday,
            "tuesday" to R.string.peoplegroups_details_meeting_day_tuesday,
            "wednesday" to R.string.peoplegroups_details_meeting_day_wednesday,
            "thursday" to R.string.peoplegroups_details_meeting_day_thursday,
            "friday" to R.string.peoplegroups_details_meeting_day_friday,
            "saturday" to R.string.peoplegroups_details_meeting_day_saturday,
            "sunday" to R.string.peoplegroups_details_meeting_day_sunday
        )

        /** Frequency keys as the server sends them, with their labels. */
        val frequency: Map<String, Int> = linkedMapOf(
            "not_specified" to R.string.peoplegroups_details_meeting_frequency_selector_notspecified,
            "weekly" to R.string.peoplegroups_details_meeting_frequency_selector_weekly,
            "biWeekly" to R.string.peoplegroups_details_meeting_frequency_selector_biWeekly,
            "monthly" to R.string.peoplegroups_details_meeting_frequency_selector_monthly
        )

        /** Wire format of the meeting time. */
        val parser: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    }
}

package com.vallenor.library.features.peoplegroups

import com.vallenor.library.model.GroupMeeting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Meeting as sent and received: day key, time "HH:mm:ss", frequency key (see GroupMeeting).
 */
@JsonClass(generateAdapter = true)
data class GroupMeetingDTO(
    @Json(name = "day_of_week") val dayOfWeek: String,
    @Json(name = "time") val time: String,
    @Json(name = "frequency") val frequency: String
) {
    fun toMeeting() = GroupMeeting(dayOfWeek, time, frequency)
}

package com.vallenor.library.features.peoplegroups

import androidx.annotation.StringRes
import com.vallenor.library.R
import com.squareup.moshi.Json

/**
 * What happened in a group. [chatMessageId] is the line shown in the group chat (argument: the
 * actor's name); [groupMessageId] is the HTML line of the group's activity list (arguments: the
 * actor's name, the target's name, the new value).
 */
enum class GroupEventAction(@StringRes val chatMessageId: Int, @StringRes val groupMessageId: Int) {
    @Json(name = "join")
    JOIN(R.string.peoplegroups_event_chat_join, R.string.peoplegroups_event_group_join),
    @Json(name = "leave")
    LEAVE(R.string.peoplegroups_event_chat_leave, R.string.peoplegroups_event_group_leave),
    @Json(name = "request_approved")
    REQUEST_APPROVED(R.string.peoplegroups_event_chat_join, R.string.peoplegroups_event_group_request_approved),
    @Json(name = "update_name")
    UPDATE_NAME(R.string.peoplegroups_event_chat_update, R.string.peoplegroups_event_group_update_name),
    @Json(name = "update_description")
    UPDATE_DESCRIPTION(R.string.peoplegroups_event_chat_update, R.string.peoplegroups_event_group_update_description),
    @Json(name = "update_access")
    UPDATE_ACCESS(R.string.peoplegroups_event_chat_update, R.string.peoplegroups_event_group_update_access),
    @Json(name = "update_meeting")
    UPDATE_MEETING(R.string.peoplegroups_event_chat_update, R.string.peoplegroups_event_group_update_meeting),
    UNKNOWN(R.string.peoplegroups_event_chat_unknown, R.string.peoplegroups_event_group_unknown)
}

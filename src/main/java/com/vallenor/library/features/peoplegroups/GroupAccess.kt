package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json

/**
 * Who may see and join a group. Unknown wire values read as PUBLIC.
 */
enum class GroupAccess {
    @Json(name = "public") PUBLIC,
    @Json(name = "private") PRIVATE
}

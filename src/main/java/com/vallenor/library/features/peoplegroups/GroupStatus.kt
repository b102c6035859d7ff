package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json

/**
 * Whether a group takes new members. Unknown wire values read as CLOSE.
 */
enum class GroupStatus {
    @Json(name = "open") OPEN,
    @Json(name = "close") CLOSE
}

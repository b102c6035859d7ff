package com.vallenor.library.model

import android.graphics.Color

/**
 * Anything that can be drawn as a person's avatar: a picture URL, or the initials on the person's
 * colour when there is no picture.
 */
interface PeopleAvatar {
    val peopleUserId: String
    val avatar: String?
    val nameInitials: String
    val avatarColor: Int?

    /**
     * Black or white, whichever reads better on avatarColor (white when there is no colour).
     */
    val complementatyAvatarColor: Int
        get() {
            val color = avatarColor ?: return Color.BLACK
            val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
            return if (luminance > 0.6) Color.BLACK else Color.WHITE
        }

    companion object {
        /**
         * First letter of each name, upper case, e.g. "Ann", "Lee" gives "AL".
         */
        fun initialsOf(firstName: String?, lastName: String?): String =
            listOfNotNull(firstName, lastName)
                .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }
                .joinToString("")
    }
}

package com.vallenor.library.model

import java.util.Date

/**
 * A church the user keeps (home or favourite), with the date it was added.
 */
class FavChurch(val churchId: String) {
    var date: Date = Date()
}

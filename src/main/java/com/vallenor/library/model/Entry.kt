package com.vallenor.library.model

import android.os.Bundle
import java.util.Date

/**
 * An item shown inside an area (a feed entry, a chat, a bible book...).
 */
interface Entry {
    val id: String
    val title: String?
    val church: Church
    val areaId: String?
    val date: Date?
    val imageURL: String?
    fun hasImageURL(): Boolean
    val summary: String?
    val videoURL: String?
    fun hasVideoURL(): Boolean

    /**
     * Extras used to open this entry (area id, entry id...).
     */
    val arguments: Bundle?

    /**
     * Parameters logged with the stats when this entry is shown.
     */
    val statLogParamters: MutableMap<String, String>?
}

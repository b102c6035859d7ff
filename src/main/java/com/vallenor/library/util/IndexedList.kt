package com.vallenor.library.util

import com.vallenor.library.model.Entry
import com.vallenor.library.repository.ListResult
import java.util.Date

/**
 * Entries of a feed area, with a lookup by id and the feed's update time.
 */
class IndexedList<I : Entry> : ArrayList<I>() {

    /**
     * Update time of the feed the entries came from.
     */
    var lastUpdate: Date? = null
        private set

    private var loaded = false

    /**
     * Whether an initial set of entries has been received (even an empty one).
     */
    fun isLoaded(): Boolean = loaded

    fun getById(id: String): I? = firstOrNull { it.id == id }

    /**
     * Replaces the entries. A result without a list ("not modified") keeps the current entries.
     */
    fun setAll(result: ListResult<out I>) {
        result.list?.let {
            super.clear()
            super.addAll(it)
        }
        lastUpdate = result.lastUpdated
        loaded = true
    }

    /**
     * Appends a further page of entries.
     */
    fun addAll(result: ListResult<out I>) {
        result.list?.let { super.addAll(it) }
        loaded = true
    }

    override fun clear() {
        super.clear()
        lastUpdate = null
        loaded = false
    }
}

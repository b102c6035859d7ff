package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Entry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Loads the first page of the area's feed (background part of loadEntriesAsync).
 */
suspend fun loadEntriesInBackground(area: AbstractBasicFeedArea<*>) {
    area.loadInitial()
}

/**
 * Loads the area's feed, then shows the entry (or the loaded entry with the same id) on the
 * main thread if the activity is still there.
 */
suspend fun <I : Entry> loadEntryForShowInBackground(
        area: AbstractBasicFeedArea<I>,
        entry: I,
        activityRef: WeakReference<out LibAbstractActivity<LibApplication>>,
        extraArgs: Bundle?
) {
    if (!area.isLoaded) area.loadInitial()
    // Not loaded means the load failed: nothing is shown (showEntry would start another load).
    if (!area.isLoaded) return
    withContext(Dispatchers.Main) {
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            area.showEntry(activity, area.getEntryById(entry.id) ?: entry, extraArgs)
        }
    }
}

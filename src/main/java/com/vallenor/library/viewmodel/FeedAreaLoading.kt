package com.vallenor.library.viewmodel

import androidx.lifecycle.MutableLiveData
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry

/**
 * Loads page [page] of the area (0 = the first page, replacing the entries), then posts the area
 * again to [selected] when it is still the selected one, so observers see the new entries.
 */
suspend fun <A : AbstractBasicFeedArea<I>, I : Entry> loadAreaContentInBackground(
        area: AbstractBasicFeedArea<*>,
        page: Int,
        vm: FeedAreaViewModel<A, I>,
        selected: MutableLiveData<A>
) {
    if (page == 0) area.loadInitial() else area.loadPage(page)
    val current = selected.value
    if (current === area) {
        selected.postValue(current)
    }
}

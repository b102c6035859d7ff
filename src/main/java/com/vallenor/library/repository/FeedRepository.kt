package com.vallenor.library.repository

import arrow.core.Either
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry
import java.util.Date

/**
 * Loads the entries of a feed area.
 */
interface FeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> {

    /**
     * First page. [lastUpdated] is the update time of the entries already held (null when none).
     */
    suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<out I>?>

    suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<out I>?>
}

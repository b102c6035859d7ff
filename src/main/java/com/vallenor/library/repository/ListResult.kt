package com.vallenor.library.repository

import java.util.Date

/**
 * A page of items returned by a repository. A null [list] means "not modified since
 * [lastUpdated]".
 */
class ListResult<T>(
    val list: List<T>?,
    val lastUpdated: Date?,
    val count: Int = list?.size ?: 0
) {
    val items: List<T>?
        get() = list
}

/*
 * Models one book of a Bible area as an Entry. It keeps the book's position (order) and its
 * chapter count, and builds BibleChapter objects only on request, caching them. It finds
 * neighbouring books through the BibleArea resolved from areaId. areaId must be set before isLast,
 * next or previous are read, because they dereference that area with !! and throw otherwise.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.BibleArea
import java.util.Date

class BibleBook (
    override val church: Church,
    val damId: String,
    override val id: String,
    override val title: String,
    val order: Int,
    val numberOfChapters: Int) : Entry {

    companion object {
        private val TAG = RecentEntry::class.java.simpleName
        private const val DEBUG = false

        /**
         * Sorts ascending by order: comparing books of order 3 and 1 gives 2, so the order-1 book
         * comes first.
         */
        val BOOK_COMPARATOR = Comparator<BibleBook> {
                thisBook, otherBook -> thisBook.order - otherBook.order
        }
    }

    override var areaId: String? = null
    set(value) {
        field = value
        // Re-resolves the cached area on every assignment, so navigation uses the current areaId.
        area = church.getAreaById(areaId) as BibleArea?
    }

    override var date: Date? = null
        private set
    override var imageURL: String? = null
        private set

    override fun hasImageURL(): Boolean {
        return false
    }

    override var summary: String? = null
        private set

    override var videoURL: String? = null
        private set

    override fun hasVideoURL(): Boolean {
        return false
    }

    override val arguments: Bundle
        get() {
            val args = Bundle()
            args.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return args
        }

    private var area: BibleArea? = null
    /**
     * Slot 0 stays unused so chapter numbers map directly to slots; with 3 chapters the array has
     * 4 slots and slots 1 to 3 are used.
     */
    private val chapters = arrayOfNulls<BibleChapter>(numberOfChapters + 1)

    override val statLogParamters: MutableMap<String, String> = HashMap()

    fun getChapter(chapterId: Int): BibleChapter? {
        // Out-of-range numbers such as 0 or numberOfChapters + 1 give null instead of an index
        // error.
        if (chapterId < 1 || chapterId > numberOfChapters) {
            return null
        }

        var chapter = chapters[chapterId]
        if (chapter == null) {
            chapter = BibleChapter(this.church, this, chapterId)
            chapters[chapterId] = chapter
        }

        return chapter
    }

    val isFirst: Boolean
        get() {
            return order == 1
        }

    val isLast: Boolean
        get() {
            return order == area!!.maxOrder
        }

    val next: BibleBook?
        get() {
            if (isLast) {
                return null
            }

            // find next book in order
            var nextBook: BibleBook? = null
            var nextBookOrder = order + 1

            // Skips order values for which the area yields no book: with no book of order 6, a
            // book of order 5 gets the order-7 book as next.
            while (nextBook == null && nextBookOrder <= area!!.maxOrder) {
                nextBook = area!!.getBookByOrder(nextBookOrder)
                nextBookOrder++
            }

            return nextBook
        }

    val previous: BibleBook?
        get() {
            if (isFirst) {
                return null
            }

            // find previous book in order
            var prevBook: BibleBook? = null
            var prevBookOrder = order - 1

            while (prevBook == null && prevBookOrder > 0) {
                prevBook = area!!.getBookByOrder(prevBookOrder)
                prevBookOrder--
            }

            return prevBook
        }
}

/*
 * Turns a Bible area's books feed into a sorted list of BibleBook objects. processFeedXML walks
 * the elements named by getEntityElementName and builds each book through buildEntryFromXML. It
 * tags each book with the area id and sorts the result with BibleBook.BOOK_COMPARATOR. Elements
 * that cannot be built are dropped.
 */
package com.vallenor.library.features.bible

import android.util.Log
import arrow.core.Either
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Document
import org.w3c.dom.Element
import java.util.Date

/**
 * Reads the books feed of a Bible area: one entry per book,
 * `<entry c:id="John" damId="…" order="43" chapters="21"><title>John</title></entry>`.
 */
object BibleRepository : AbstractXMLFeedRepository<BibleArea, BibleBook>() {

    private val TAG = BibleRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Books are not RecentEntries, so they are built whole in processFeedXML.
     */
    override fun buildEntryFromXML(church: Church?, e: Element?): BibleBook? {
        if (church == null || e == null) return null
        val id = XMLUtils.getFromXML(e.getAttribute("c:id"))
        val title = XMLUtils.getFirstChildrenValue(e, "title")
        // A book without an id is skipped; a missing title falls back to the id.
        if (StringUtils.isBlank(id)) return null
        // order and chapters must parse as integers after trimming; an empty or non-numeric value
        // throws NumberFormatException and the book is skipped.
        return try {
            BibleBook(church,
                XMLUtils.getFromXML(e.getAttribute("damId")),
                id,
                if (title != null) XMLUtils.getFromXML(title).trim() else id,
                e.getAttribute("order").trim().toInt(),
                e.getAttribute("chapters").trim().toInt())
        } catch (nfe: NumberFormatException) {
            Log.w(TAG, "buildEntryFromXML() bad order or chapters for book $id")
            null
        }
    }

    override fun processFeedXML(area: BibleArea, doc: Document, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<BibleBook>> {
        val books = ArrayList<BibleBook>()
        val nodes = doc.getElementsByTagName(getEntityElementName())
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            // Only DOM element nodes (type 1) are built.
            if (node.nodeType.toInt() != 1) continue
            val book = buildEntryFromXML(area.church, node as Element)
            if (book != null) {
                // Each book records the id of the area it was read for.
                book.areaId = area.id
                books.add(book)
            }
        }
        books.sortWith(BibleBook.BOOK_COMPARATOR)
        // The result is always Right, even when no books were built.
        return Either.Right(ListResult(list = books, lastUpdated = lastUpdated))
    }
}

package com.vallenor.library.area

import com.vallenor.library.features.bible.BibleFragment
import com.vallenor.library.features.bible.BibleRepository
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element

/**
 * The Bible reader. Its feed lists the books (with their order and number of chapters); the text
 * of a chapter comes from [chapterURL], a template with {damId}, {book} and {chapter}.
 */
class BibleArea(church: Church, id: String) :
    AbstractFeedArea<BibleBook, BibleFragment>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook>
        get() = BibleRepository as FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook>

    /**
     * Template of a chapter's URL. Without a chapterUrl attribute the chapters are read from the
     * books feed's address with book and chapter as query parameters.
     */
    var chapterURL: String? = null
        private set

    /**
     * The highest book order of the loaded books (0 before they are loaded).
     */
    val maxOrder: Int
        get() = entries.maxOfOrNull { it.order } ?: 0

    override fun getFragment(): BibleFragment? {
        return BibleFragment.newInstance(arguments)
    }

    fun getBookByOrder(order: Int): BibleBook? {
        return entries.firstOrNull { it.order == order }
    }

    /**
     * The address of a chapter's text.
     */
    fun getChapterURL(book: BibleBook, chapter: Int): String {
        val template = chapterURL
            ?: ((feedURL ?: "") + (if (feedURL?.contains('?') == true) "&" else "?") + "book={book}&chapter={chapter}")
        return template.replace("{id}", church.id)
            .replace("{damId}", android.net.Uri.encode(book.damId))
            .replace("{book}", android.net.Uri.encode(book.id))
            .replace("{chapter}", chapter.toString())
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        val str = e.getAttribute("chapterUrl")
        if (StringUtils.isNotBlank(str)) {
            chapterURL = XMLUtils.getFromXML(str)
        }
    }

    companion object {
        const val AREA_TYPE = "bible"
    }
}

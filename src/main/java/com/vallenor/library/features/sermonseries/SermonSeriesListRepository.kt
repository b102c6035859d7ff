/*
 * Turns a series list feed into series areas. processFeedXML walks the feed's entry elements and
 * hands each one, with the root's xml:base, to decodeSeries. decodeSeries gathers the entry's
 * fields from its direct children, looks up the series on the list area by its trimmed id, and
 * fills it in. An entry without an id is dropped rather than failing the page. The page result is
 * a Right holding the series in document order.
 */
package com.vallenor.library.features.sermonseries

import arrow.core.Either
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.Date

/**
 * Reads a series list feed. Each entry (`c:id` = series id) gives a series' title (titleV2 wins
 * over title), summary, published date, image (`<link type="image/…">`), square image
 * (`<link rel="square" type="image/…">`) and sermons feed (`<link rel="alternate">`).
 */
object SermonSeriesListRepository : AbstractXMLFeedRepository<SermonSeriesListArea, SermonSeriesArea>() {

    @Suppress("unused")
    private val TAG = SermonSeriesListRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Series are areas, not RecentEntries: they are built in processFeedXML.
     */
    override fun buildEntryFromXML(church: Church?, e: Element?): SermonSeriesArea? = null

    override fun processFeedXML(area: SermonSeriesListArea, doc: Document, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<SermonSeriesArea>> {
        val baseURL = doc.documentElement.getAttribute("xml:base")
        val series = ArrayList<SermonSeriesArea>()
        // getElementsByTagName matches the tag name anywhere under the document, in document
        // order, so nested entries are found too.
        val nodes = doc.getElementsByTagName(getEntityElementName())
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node.nodeType != Node.ELEMENT_NODE) continue
            // A null from decodeSeries means the entry had no usable id, so it is left out and the
            // loop goes on.
            decodeSeries(area, node as Element, baseURL)?.let { series.add(it) }
        }
        return Either.Right(ListResult(list = series, lastUpdated = lastUpdated))
    }

    /**
     * The entry's c:id attribute wins, and an id child is read only while the id is still blank.
     * Most fields keep the last value seen, but title and image follow their own rules.
     */
    private fun decodeSeries(area: SermonSeriesListArea, e: Element, baseURL: String?): SermonSeriesArea? {
        var seriesId = if (e.hasAttribute("c:id")) XMLUtils.getFromXML(e.getAttribute("c:id")) else null
        var title: String? = null
        var summary: String? = null
        var date: Date? = null
        var image: String? = null
        var squareImage: String? = null
        var feed: String? = null
        // Only direct children are read, so values nested deeper in the entry are not seen.
        val children = e.childNodes
        for (i in 0 until children.length) {
            val node = children.item(i)
            if (node.nodeType != Node.ELEMENT_NODE) continue
            val c = node as Element
            // Given titleV2 A and title B, in either order, the result is A, because titleV2
            // always overwrites and title only fills a blank.
            when (c.tagName) {
                "id" -> if (StringUtils.isBlank(seriesId)) seriesId = XMLUtils.getFromXML(c.textContent)
                "title" -> if (StringUtils.isBlank(title)) title = XMLUtils.getFromXML(c.textContent)
                "titleV2" -> title = XMLUtils.getFromXML(c.textContent)
                "summary" -> summary = XMLUtils.getPreformattedFromXML(c.textContent)
                "published" -> date = try {
                    // A published value that fails to parse sets the date back to null, even when
                    // an earlier published child had parsed.
                    ISO8601DateParser.parse(XMLUtils.getFromXML(c.textContent))
                } catch (ex: Exception) {
                    null
                }
                "link", "content" -> {
                    val type = c.getAttribute("type")
                    val rel = c.getAttribute("rel")
                    when {
                        // Branch order matters. An image link with rel=square goes to squareImage,
                        // and the last one wins. An image link with rel=alternate goes to the
                        // image branch, so it never becomes the feed.
                        type.startsWith("image") && "square" == rel -> squareImage = getUrlFromElement(baseURL, c)
                        // The test is for null, not blank, so the first image link wins unless its
                        // URL came back null.
                        type.startsWith("image") -> if (image == null) image = getUrlFromElement(baseURL, c)
                        "alternate" == rel -> feed = getUrlFromElement(baseURL, c)
                    }
                }
            }
        }
        // Without an id the series can't be looked up, so everything read above is discarded.
        if (StringUtils.isBlank(seriesId)) return null
        // Trimmed so that " 12 " and "12" name the same series, both for the lookup and for the
        // fallback feed URL.
        val id = seriesId!!.trim()
        // apply runs the setters on the area the lookup returns and yields that same object as the
        // list item.
        return area.getSermonSerieByDirectId(id).apply {
            setTitle(title)
            // Title and long title get the same value.
            setLongTitle(title)
            setSummary(summary)
            setDate(date)
            setImageURL(image)
            setSquareImageURL(squareImage)
            // Without a rel=alternate link, the feed URL comes from the list area for this id.
            updateFeedURL(feed ?: area.getSeriesFeedURL(id))
        }
    }
}

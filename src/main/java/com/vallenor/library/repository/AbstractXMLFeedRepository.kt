/*
 * Fetches an area's XML feed through the application's cached loader, parses it into a DOM and
 * turns each matching element into a typed entry. loadInitial and loadPage get the stream, read
 * the feed-level updated date and pass the document to processFeedXML. processFeedXML asks the
 * subclass hook buildEntryFromXML for an entry, then fills it through decodeRecentEntry.
 * decodeRecentEntry hands content and link children to applyLinkElement, which routes them by type
 * and rel and resolves URLs against the root's xml:base. The two load methods turn failures into
 * Either.Left instead of throwing.
 */
package com.vallenor.library.repository

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.IOUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * A is the area type whose feed yields entries of type I; subclasses supply the entry construction
 * and may override the URL, element name and decoding hooks.
 */
abstract class AbstractXMLFeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> : FeedRepository<A, I> {

      companion object {
        private val TAG = AbstractXMLFeedRepository::class.java.simpleName
        /**
         * Compile-time switch for the debug logging in the load methods.
         */
        private const val DEBUG = false
    }

    /**
     * Read once when the repository is created; its loader supplies the feed streams.
     */
    val application: LibApplication = LibApplication.getInstance()

    /**
     * Returning null makes processFeedXML log and skip the element. A non-null result is then cast
     * to RecentEntry, so it has to be one.
     */
    protected abstract fun buildEntryFromXML(church: Church?, e: Element?): I?

    @Throws(MalformedURLException::class)
    protected fun resolveUrl(baseURL: String?, url: String): URL {
        var url = url
        // trim whitespace
        var first = 0
        // Trims like String.trim: every char <= ' ' counts as whitespace. The first pass advances
        // first until a visible char sets started, then last moves back. Example: "  a/b \n" ends
        // with first=2 and last=4, giving "a/b".
        var last = url.length - 1
        var started = false
        var finished = false
        while (first <= last && !finished) {
            if (url[if (started) last else first] <= ' ') {
                if (started)
                    last--
                else
                    first++
            } else {
                if (started)
                    finished = true
                else
                    started = true
            }
        }

        // A new string is built only when something was actually trimmed.
        if (first > 0 || last < url.length - 1) {
            url = url.subSequence(first, last + 1).toString()
        }
        return if (StringUtils.isNotBlank(baseURL)) {
            URL(URL(baseURL), url)
        } else {
            URL(url)
        }
    }


    /**
     * Classifies one content or link element and sets the matching field on the entry. Only the
     * last line sets the alternate URL, and every branch that does not return falls through to it.
     */
    protected open fun applyLinkElement(entry: RecentEntry, c: Element, baseURL: String?, useIgnore: Boolean) {
        // processFeedXML always passes true, so elements marked ignore="true" are dropped there.
        if (useIgnore && "true" == c.getAttribute("ignore"))
            return

        val type = c.getAttribute("type")
        val rel = c.getAttribute("rel")
        // Untyped elements: rel="related" falls through to the alternate URL, and an element with
        // no src or href has its inline text taken as content. Of those with a URL, only a content
        // tag or rel="alternate" also reaches the alternate URL.
        if (StringUtils.isBlank(type)) {
            // without a type: inline text becomes the content; related links, content elements and alternates become the alternate URL
            if ("related" != rel) {
                if (!c.hasAttribute("src") && !c.hasAttribute("href")) {
                    entry.setOnceContentText(XMLUtils.getPreformattedFromXML(c.getTextContent()))
                    return
                } else if (("content" != c.getTagName() && "alternate" != rel)) {
                    return
                }
            }
        } else if ("alternate" == rel || "related" == rel) {
            // default case
        } else if (type.startsWith("text")) {
            // Text types that point at a URL become the alternate URL. Inline text uses
            // setContentText rather than the setOnce variant used for untyped text.
            if (c.hasAttribute("src") || c.hasAttribute("href")) {
                // fall into default
            } else {
                entry.setContentText(XMLUtils.getPreformattedFromXML(c.getTextContent()))
                return
            }
        } else if (type.startsWith("image")) {
            entry.setOnceImageURL(getUrlFromElement(baseURL, c))
            return
        } else if (type.startsWith("audio")) {
            entry.setOnceAudioURL(getUrlFromElement(baseURL, c))
            return
        } else if (type.startsWith("video")) {
            entry.setOnceVideoURL(getUrlFromElement(baseURL, c))
            return
        } else if ("application/octet-stream" == type) {
            entry.setOnceVideoURL(getUrlFromElement(baseURL, c))
            return
        } else {
            return // ignore other possibilities
        }
        entry.setOnceAlternateURL(getUrlFromElement(baseURL, c))
    }

    /**
     * Fills the given entry in place and returns that same object. Later children can overwrite
     * fields set by earlier ones unless guarded by a blank check.
     */
    protected open fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val intEntry = entry

        // Set before the children are read, so an id child is used only when this attribute leaves
        // the id blank.
        if (e.hasAttribute("c:id"))
            intEntry.setId(XMLUtils.getFromXML(e.getAttribute("c:id")))

        // loop through all child elements
        val childNodes = e.childNodes
        var length = childNodes.length
        for (iEvent in 0 until length) {
            val node = childNodes.item(iEvent)
            // 1 is the DOM element node type; text, comment and other nodes are skipped.
            if (node.nodeType.toInt() != 1)
                continue
            val c = node as Element
            when (c.getTagName()) {
                "title" -> if (StringUtils.isBlank(intEntry.title))
                    intEntry.setTitle(XMLUtils.getFromXML(c.getTextContent()))
                "titleV2" -> intEntry.setTitle(XMLUtils.getFromXML(c.getTextContent()))
                "summary" -> intEntry.setSummary(XMLUtils.getPreformattedFromXML(c.getTextContent()))
                "id" -> {
                    if (StringUtils.isBlank(intEntry.id))
                        intEntry.setId(XMLUtils.getFromXML(c.getTextContent()))
                }
                "updated" -> try {
                    // A bad date is logged and the field is left as it was; the loop carries on
                    // with the next child.
                    intEntry.updated = ISO8601DateParser.parse(XMLUtils.getFromXML(c.getTextContent()))
                } catch (pe: Exception) {
                    Log.w(TAG, "decodeRecentEntryFromXML() Invalid updated date format: " + c.getTextContent())
                }
                "published" -> try {
                    intEntry.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(c.getTextContent())))
                } catch (pe: Exception) {
                    Log.w(TAG, "decodeRecentEntryFromXML() Invalid published date format: " + c.getTextContent())
                }
                "c:event" -> if (entry is Event) {
                    var event: Event = entry

                    //<c:event start="2014-09-10T18:00:00-0400" end="2014-09-10T19:15:00-0400" shortDisplay="2 AM" isAllDay="false" isMultiDay="false" isHomeLocation="false"/>
                    try {
                        // Start is parsed without checking that the attribute exists; any parse
                        // failure is caught and logged like the others.
                        val start = ISO8601DateParser.parse(XMLUtils.getFromXML(c.getAttribute("start")))
                        event.start = start
                    } catch (pe: Exception) {
                        Log.w(TAG, "decodeRecentEntryFromXML() Invalid event start date format: " + c.getAttribute("start"))
                    }

                    if (c.hasAttribute("end")) {
                        try {
                            val end = ISO8601DateParser.parse(XMLUtils.getFromXML(c.getAttribute("end")))
                            event.end = end
                        } catch (pe: Exception) {
                            Log.w(TAG, "Invalid event end date format: " + c.getAttribute("end"))
                        }

                    }

                    if (c.hasAttribute("shortDisplay")) {
                        event.setDisplayDate(XMLUtils.getFromXML(c.getAttribute("shortDisplay")))
                    }
                    if (c.hasAttribute("isAllDay")) {
                        // toBoolean yields true only for "true", ignoring case; any other text
                        // gives false.
                        event.setAllDay(XMLUtils.getFromXML(c.getAttribute("isAllDay")).toBoolean())
                    }
                    if (c.hasAttribute("isMultiDay")) {
                        event.setMultiDay(XMLUtils.getFromXML(c.getAttribute("isMultiDay")).toBoolean())
                    }
                    if (c.hasAttribute("isHomeLocation")) {
                        event.setHomeLocation(XMLUtils.getFromXML(c.getAttribute("isHomeLocation")).toBoolean())
                    }
                    if (c.hasAttribute("registrationUrl")) {
                        event.registrationUrl = XMLUtils.getFromXML(c.getAttribute("registrationUrl"))
                    }

                    // Depends on isHomeLocation having been set just above from this same element.
                    // Home events take the church's coordinates and ignore lat/lng. Otherwise both
                    // lat and lng must be present.
                    if (event.isHomeLocation) {
                        event.latitude = church.latitude
                        event.longitude = church.longitude
                    } else if (c.hasAttribute("lat") && c.hasAttribute("lng")) {
                        event.latitude = XMLUtils.getFromXML(c.getAttribute("lat"))
                        event.longitude = XMLUtils.getFromXML(c.getAttribute("lng"))
                    }

                    if (c.hasAttribute("address")) {
                        event.address = XMLUtils.getFromXML(c.getAttribute("address"))
                    }
                }
                "content", "link" -> applyLinkElement(intEntry, c, baseUrl, useIgnore)
            }
        }
        return intEntry
    }

    @Throws(ParseException::class)
    protected open fun getUpdatedDate(root: Element?): Date? {
        val updated = XMLUtils.getFirstChildrenValue(root, "updated")
        return if (updated != null && updated.isNotEmpty()) {
            ISO8601DateParser.parse(XMLUtils.getFromXML(updated))
        } else {
            null
        }
    }

    /**
     * getElementsByTagName matches this name at any depth, in document order.
     */
    open fun getEntityElementName():String? = "entry"

    @Throws(MalformedURLException::class, ParseException::class)
    protected open fun processFeedXML(area:A, doc: Document, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<I>> {
        val entries = ArrayList<I>()
        // The root's xml:base is the base for resolving every link in every entry.
        val baseURL = doc.getDocumentElement().getAttribute("xml:base")
        val childNodes = doc.getElementsByTagName(getEntityElementName())
        var length = childNodes.length
        for (iEntry in 0 until length) {
            val node = childNodes.item(iEntry)
            if (node.nodeType.toInt() != 1)
                continue
            val e = node as Element
            val baseEntry = buildEntryFromXML(area.church, e)
            if (baseEntry != null) {
                // The area id is filled in only when the built entry has none, so subclass-set ids
                // survive.
                if(baseEntry is RecentEntry && StringUtils.isBlank(baseEntry.areaId)) {
                    baseEntry.setAreaId(area.id)
                }
                val recentEntry = decodeRecentEntry(baseEntry as RecentEntry, area.church, e, baseURL, true)
                entries.add(recentEntry as I)
            } else {
                Log.w(TAG, "processFeedXML() Unknown activity entry: " + e)
            }
        }

        // Always a Right once parsing gets this far; entries whose builder returned null are just
        // missing from the list.
        return Either.Right(ListResult(list = entries, lastUpdated = lastUpdated))
    }

    /**
     * The default ignores the page and uses the area's feed URL, or "" when that is null;
     * subclasses override it to build paged URLs.
     */
    protected open fun getProcessedFeedURL(area: A, page:Int): String {
        return area.feedURL ?: ""
    }

    override suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<out I>> {
        // Having a previous update date allows the loader to serve cached content.
        val useCacheAboutIfAvailable = lastUpdated != null;
        val processedFeedURL = getProcessedFeedURL(area, 0)
        var stream: InputStream? = null
        try {
            stream = application.loader.getCachedInputStream(processedFeedURL, useCacheAboutIfAvailable)
            return if(stream == null) {
                Either.Left(ErrorResult("Connection Error"))
            } else {
                val doc = IOUtils.getXMLFromStream(stream)

                val updateDate = getUpdatedDate(doc.documentElement)
                // Same feed date as last time: a Right with a null list tells the caller nothing
                // changed, and no entries are parsed.
                if(lastUpdated != null && lastUpdated == updateDate) {
                    if (DEBUG)
                        Log.d(TAG, "loadInitial() Feed not modified")
                    Either.Right(ListResult(list = null, lastUpdated = lastUpdated))
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "loadInitial() Feed successfully loaded and parsed.")
                    }
                    // Feeds without an updated element are stamped with the current time.
                    processFeedXML(area, doc, 0, updateDate ?: Date())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        } finally {
            // Close errors are swallowed so they cannot replace the result already returned.
            try {
                stream?.close()
            } catch (e: Exception) {
            }
        }
    }

    override suspend fun loadPage(area: A, page:Int): Either<ErrorResult, ListResult<out I>> {
        val processedFeedURL = getProcessedFeedURL(area, page)
        var stream: InputStream? = null
        try {
            // Paging always allows cache and skips the not-modified check that loadInitial does.
            stream = application.loader.getCachedInputStream(processedFeedURL, true)
            return if(stream == null) {
                return Either.Left(ErrorResult("Connection Error"))
            } else {
                val doc = IOUtils.getXMLFromStream(stream)
                if (DEBUG) {
                    Log.d(TAG, "loadPage() Feed successfully loaded and parsed.")
                }
                val updateDate = getUpdatedDate(doc.getDocumentElement())
                processFeedXML(area, doc, 0, updateDate ?: Date())
            }
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
            }
        }
    }


    protected fun getUrlFromElement(baseURL: String?, c: Element): String? {
        var url: URL?
        try {
            // src is preferred, so with both attributes present href is ignored. A malformed URL
            // yields null, which is then passed to the entry setters.
            val urlAttribute = if (!c.hasAttribute("src")) "href" else "src"
            val rawPath = XMLUtils.getFromXML(c.getAttribute(urlAttribute))
            url = resolveUrl(baseURL, rawPath)
            return url.toString()
        } catch (e: MalformedURLException) {
            return null
        }

    }
}

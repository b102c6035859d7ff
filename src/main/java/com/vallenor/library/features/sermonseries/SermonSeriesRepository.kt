/*
 * Turns a series' sermons feed into podcasts. The base repository creates each entry through
 * buildEntryFromXML and decodes its common fields. decodeRecentEntry lets the base go first, then
 * adds the author's name and email from direct author children.
 */
package com.vallenor.library.features.sermonseries

import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Reads the sermons feed of a series: one podcast per entry, with its audio, video and notes
 * (alternate) links and its author (`<author><name/><email/></author>`).
 */
object SermonSeriesRepository : AbstractXMLFeedRepository<SermonSeriesArea, PodCast>() {

    @Suppress("unused")
    private val TAG = SermonSeriesRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): PodCast {
        return PodCast(church)
    }

    /**
     * A null from the base decode is passed through, so that entry stays skipped. With several
     * author elements, the last one that has a name or email sets that field.
     */
    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val podCast = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore) as PodCast?
        if (podCast != null) {
            val nodes = e.childNodes
            for (i in 0 until nodes.length) {
                val node = nodes.item(i)
                if (node.nodeType == Node.ELEMENT_NODE && "author" == (node as Element).tagName) {
                    // Each field is set only when its child value is non-null, so an author
                    // without an email keeps any email already set.
                    XMLUtils.getFirstChildrenValue(node, "name")?.let { podCast.authorName = XMLUtils.getFromXML(it) }
                    XMLUtils.getFirstChildrenValue(node, "email")?.let { podCast.authorEmail = XMLUtils.getFromXML(it) }
                }
            }
        }
        return podCast
    }
}

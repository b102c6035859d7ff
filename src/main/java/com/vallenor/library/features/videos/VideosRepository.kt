/*
 * Turns feed XML into Video entries. buildEntryFromXML makes a Video bound only to the church and
 * ignores the element. decodeRecentEntry lets the base repository decode the entry and then adds
 * the author name taken from the entry's XML.
 */
package com.vallenor.library.features.videos

import com.vallenor.library.area.VideosArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

object VideosRepository: AbstractXMLFeedRepository<VideosArea, Video>() {

    @Suppress("unused")
    private val TAG = VideosRepository::class.java.simpleName
    private val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): Video {
        return Video(church)
    }

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val recentEntry = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)

        // A null from the base decode skips the author step and is returned as it is.
        if(recentEntry != null) {
            val video = recentEntry as Video

            val nodesList = e.childNodes
            // Only direct children of the entry are scanned. If several author elements carry a
            // name, the last one wins.
            for (i in 0 until nodesList.length) {
                val node = nodesList.item(i)

                if (node.nodeType == Node.ELEMENT_NODE) {
                    val currentElement = node as Element
                    when {
                        "author" == currentElement.tagName -> {
                            // getElementsByTagName searches all descendants, so the first name
                            // element anywhere under author is used. An author element with no
                            // name leaves the field unchanged.
                            val authorTagName = currentElement.getElementsByTagName("name")

                            if (authorTagName.length > 0) {
                                video.author = XMLUtils.getFromXML(authorTagName.item(0).textContent)
                            }
                        }
                    }
                }
            }
        }

        return recentEntry
    }
}

package com.vallenor.library.features

import com.vallenor.library.area.BlogsArea
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * The posts of a blog feed; the post's page is its alternate link.
 */
object BlogsRepository : AbstractXMLFeedRepository<BlogsArea, BlogEntry>() {

    override fun buildEntryFromXML(church: Church?, e: Element?): BlogEntry? {
        return church?.let { BlogEntry(it) }
    }
}

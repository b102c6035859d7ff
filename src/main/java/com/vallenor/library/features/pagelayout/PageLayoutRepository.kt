package com.vallenor.library.features.pagelayout

import arrow.core.Either
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Document
import org.w3c.dom.Element
import java.util.Date

/**
 * The items of a page layout. Each top-level entry is one item; its c:menuitem element holds the
 * layout attributes, and entries nested in it are the item's children (cards, featured items).
 */
object PageLayoutRepository : AbstractXMLFeedRepository<PageLayoutArea, MenuItem>() {

    override fun buildEntryFromXML(church: Church?, e: Element?): MenuItem? {
        return church?.let { MenuItem(it) }
    }

    /**
     * Only the direct entries of the root are items; nested ones become children.
     */
    override fun processFeedXML(area: PageLayoutArea, doc: Document, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<MenuItem>> {
        val baseURL = doc.documentElement.getAttribute("xml:base")
        val items = ArrayList<MenuItem>()
        val nodes = doc.documentElement.childNodes
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node is Element && node.tagName == getEntityElementName()) {
                decodeItem(area, node, baseURL)?.let { items.add(it) }
            }
        }
        return Either.Right(ListResult(list = items, lastUpdated = lastUpdated))
    }

    private fun decodeItem(area: PageLayoutArea, e: Element, baseURL: String?): MenuItem? {
        val item = buildEntryFromXML(area.church, e) ?: return null
        val children = ArrayList<MenuItem>()
        val nodes = e.childNodes
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node is Element && node.tagName == "c:menuitem") {
                item.initFromXML(node)
                val sub = node.childNodes
                for (j in 0 until sub.length) {
                    val child = sub.item(j)
                    if (child is Element && child.tagName == getEntityElementName()) {
                        decodeItem(area, child, baseURL)?.let { children.add(it) }
                    }
                }
            }
        }
        // Items that do not name a target area belong to the page layout itself.
        if (StringUtils.isBlank(item.areaId)) {
            item.setAreaId(area.id)
        }
        decodeRecentEntry(item as RecentEntry, area.church, e, baseURL, true)
        item.groupInfo.children.addAll(children)
        return item
    }
}

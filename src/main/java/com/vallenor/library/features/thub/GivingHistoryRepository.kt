/*
 * Decodes the giving history feed into GivingHistoryItem entries. The base repository creates each
 * entry through buildEntryFromXML and decodes the common fields. decodeRecentEntry then copies the
 * gift attributes from a direct c:giving child onto the item.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Reads the giving history feed. Each entry carries its gift in a
 * `<c:giving amount currency fund paymentType brand card4/>` child.
 */
object GivingHistoryRepository : AbstractXMLFeedRepository<GivingHistoryArea, GivingHistoryItem>() {

    override fun buildEntryFromXML(church: Church?, e: Element?): GivingHistoryItem {
        return GivingHistoryItem(church)
    }

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val recentEntry = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)

        // A null result, or one that is not a GivingHistoryItem, is returned untouched. An entry
        // without a c:giving child keeps amount 0.0 and null strings. With several c:giving
        // children, the last one wins.
        if (recentEntry is GivingHistoryItem) {
            val nodesList = e.childNodes
            for (i in 0 until nodesList.length) {
                val node = nodesList.item(i)
                if (node.nodeType == Node.ELEMENT_NODE && "c:giving" == (node as Element).tagName) {
                    // "25.00" gives 25.0. A missing or non-numeric amount gives 0.0 instead of
                    // failing the entry.
                    recentEntry.amount = node.getAttribute("amount").toDoubleOrNull() ?: 0.0
                    recentEntry.currency = XMLUtils.getFromXML(node.getAttribute("currency"))
                    recentEntry.fund = XMLUtils.getFromXML(node.getAttribute("fund"))
                    recentEntry.paymentType = XMLUtils.getFromXML(node.getAttribute("paymentType"))
                    recentEntry.brand = XMLUtils.getFromXML(node.getAttribute("brand"))
                    recentEntry.card4 = XMLUtils.getFromXML(node.getAttribute("card4"))
                }
            }
        }

        return recentEntry
    }
}

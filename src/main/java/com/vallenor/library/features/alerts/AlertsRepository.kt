package com.vallenor.library.features.alerts

import com.vallenor.library.area.AlertsArea
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * The alerts feed of a church: every entry becomes an Alert.
 */
object AlertsRepository : AbstractXMLFeedRepository<AlertsArea, Alert>() {

    /**
     * The entry is created with only its church; the fields are filled in later by
     * decodeRecentEntry.
     */
    override fun buildEntryFromXML(church: Church?, e: Element?): Alert {
        return Alert(church)
    }
}

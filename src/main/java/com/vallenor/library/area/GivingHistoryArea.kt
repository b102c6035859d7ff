package com.vallenor.library.area

import com.vallenor.library.features.common.EntriesListFragment
import com.vallenor.library.features.thub.GivingHistoryItem
import com.vallenor.library.features.thub.GivingHistoryRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

/**
 * The user's gifts, newest first (the "giving-history" area), and the church's quick give link.
 */
class GivingHistoryArea(church: Church, id: String) :
    AbstractFeedArea<GivingHistoryItem, EntriesListFragment<GivingHistoryItem>>(church, AREA_TYPE, id, null) {

    /**
     * Page opened by the profile's quick give card; null hides the card.
     */
    var quickGiveUrl: String? = null
        private set

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem>
        get() = GivingHistoryRepository as FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem>

    override fun getFragment(): EntriesListFragment<GivingHistoryItem>? = EntriesListFragment.newInstance(arguments)

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        val url = e.getAttribute("quickGiveUrl")
        if (StringUtils.isNotBlank(url)) {
            quickGiveUrl = url.replace("{id}", church.id)
        }
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "giving-history"
    }
}

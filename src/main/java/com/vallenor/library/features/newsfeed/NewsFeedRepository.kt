package com.vallenor.library.features.newsfeed

import com.vallenor.library.area.HomeArea
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element

/**
 * The church's recent activity feed. Each entry names the area it comes from (c:areaId) and its
 * kind (c:type: event, video, podcast, photoalbum, prayerwall or blog), so it is built as the same
 * entry class its own area uses and opens there.
 */
object NewsFeedRepository : AbstractXMLFeedRepository<HomeArea, RecentEntry>() {

    @Suppress("unused")
    private val TAG = NewsFeedRepository::class.java.simpleName

    /**
     * The feed URL of the first page; further pages (1, 2... as the list's end is reached) ask
     * the server for that page of the feed.
     */
    override fun getProcessedFeedURL(area: HomeArea, page: Int): String {
        val url = super.getProcessedFeedURL(area, page)
        return if (page > 0) url + (if (url.contains('?')) "&" else "?") + "page=" + page else url
    }

    override fun buildEntryFromXML(church: Church?, e: Element?): RecentEntry? {
        if (church == null || e == null) return null
        var type = e.getAttribute("c:type")
        val areaId = if (e.hasAttribute("c:areaId")) XMLUtils.getFromXML(e.getAttribute("c:areaId")) else null
        // Without an explicit kind, the type of the source area decides.
        if (StringUtils.isBlank(type) && areaId != null) {
            type = church.getAreaById<com.vallenor.library.area.AbstractArea>(areaId)?.type ?: ""
        }
        val entry: RecentEntry = when (type.trim().lowercase()) {
            "event", "events" -> Event(church)
            "video", "videos" -> Video(church)
            "podcast", "sermon", "sermons" -> PodCast(church)
            "photoalbum", "photos" -> PhotoAlbum(church)
            "prayerwall" -> PrayRequest(church)
            "blog" -> BlogEntry(church)
            else -> RecentEntry(church)
        }
        if (areaId != null) {
            entry.setAreaId(areaId)
        }
        return entry
    }
}

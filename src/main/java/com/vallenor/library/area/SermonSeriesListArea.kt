package com.vallenor.library.area

import com.vallenor.library.features.sermonseries.SermonSeriesListFragment
import com.vallenor.library.features.sermonseries.SermonSeriesListRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element

/**
 * A list of sermon series (an "appfeed"). Its feed lists the series; each series is a
 * [SermonSeriesArea] whose own feed lists its sermons. The sermons feed of a series is its
 * entry's alternate link, or [seriesURL] (a template with {id} for the church and {seriesId}).
 */
class SermonSeriesListArea(church: Church, id: String) :
    AbstractFeedArea<SermonSeriesArea, SermonSeriesListFragment>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea>
        get() = SermonSeriesListRepository as FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea>

    var seriesURL: String? = null
        private set

    /**
     * Every series object handed out, by series id, so a series keeps its loaded sermons whether
     * it was reached through the list or through a deep link.
     */
    private val seriesById = HashMap<String, SermonSeriesArea>()

    override fun getFragment(): SermonSeriesListFragment? {
        return SermonSeriesListFragment.newInstance(arguments)
    }

    /**
     * The series with this id. Before the list is loaded (a deep link) the series is built from
     * [seriesURL].
     */
    @Synchronized
    fun getSermonSerieByDirectId(seriesId: String): SermonSeriesArea {
        return seriesById.getOrPut(seriesId) {
            // It shows with the list's icon (e.g. a sermon row of the news feed).
            SermonSeriesArea(church, id, seriesId).apply { updateFeedURL(getSeriesFeedURL(seriesId)); icon = this@SermonSeriesListArea.icon }
        }
    }

    fun getSeriesFeedURL(seriesId: String): String? {
        return seriesURL?.replace("{id}", church.id)?.replace("{seriesId}", seriesId)
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        val str = e.getAttribute("seriesUrl")
        if (StringUtils.isNotBlank(str)) {
            seriesURL = XMLUtils.getFromXML(str)
        }
    }

    companion object {
        const val AREA_TYPE = "serieslist"
    }
}

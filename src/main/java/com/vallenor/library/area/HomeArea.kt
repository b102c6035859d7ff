/*
 * Defines a church's home area as a feed of recent entries. The constructor builds the feed URL
 * from the default_church_recent_url string resource, filled with the church id. It fails with a
 * NullPointerException when id is null. The repository property hands the shared
 * NewsFeedRepository to the base feed class, and getFragment wraps the area's arguments in a
 * NewsFeedFragment. The banner URL and the floating give button flag are read from the church, not
 * the area, and the init block fixes the titles and icon.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.newsfeed.NewsFeedFragment
import com.vallenor.library.features.newsfeed.NewsFeedRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.FeedRepository

/**
 * The church's home area, backed by the news feed.
 */
class HomeArea(church: Church, id: String?) :
    AbstractFeedArea<RecentEntry,  NewsFeedFragment>(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_recent_url, church.id)), AbstractArea.FabAwareArea, AbstractArea.SupportsLoadMore {
    private var firstSecondOfTomorrow: Long = 0

    /**
     * The unchecked cast lets the single NewsFeedRepository object fill the generic repository
     * type the base feed area expects; type erasure means the generic arguments are never checked
     * at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry>
        get() = NewsFeedRepository as FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry>

    override val areaTypeAlias: Array<String> = arrayOf(DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE)

    /**
     * Reads always come from the church, so a value written through the setter is stored by the
     * superclass but never returned by this getter.
     */
    override var bannerURL: String?
        get() = church.bannerURL
        set(bannerURL) {
            super.bannerURL = bannerURL
        }

    override fun getFragment(): NewsFeedFragment? {
        return NewsFeedFragment.newInstance(arguments)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    override val isShowFloatingGiveButton: Boolean
        get() = church.isShowFloatingGiveButton

    companion object {

        private const val DEBUG = false
        private val TAG = HomeArea::class.java.simpleName

        /**
         * The area type handled.
         */
        const val AREA_TYPE = "home"
        const val DETAILS_AREA_TYPE = "home-details"
        const val CONTACT_AREA_TYPE = "home-contact"
        const val SERVICES_AREA_TYPE = "home-services"
    }

    init {
        title = "Home"
        longTitle = "Home"
        icon = Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home)
    }
}

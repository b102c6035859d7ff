package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.BlogsRepository
import com.vallenor.library.features.common.EntriesListFragment
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository

/**
 * A blog: its posts come from the area's feed and each opens as its web page in the app's browser,
 * where the post can be shared.
 */
class BlogsArea(church: Church, id: String) :
    AbstractFeedArea<BlogEntry, EntriesListFragment<BlogEntry>>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry>
        get() = BlogsRepository as FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry>

    override fun getFragment(): EntriesListFragment<BlogEntry>? = EntriesListFragment.newInstance(arguments)

    /**
     * Opens the post's page; the entry id goes along so the browser can offer to share it.
     */
    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: BlogEntry?, extraArgs: Bundle?) {
        val url = entry?.gotoUrl ?: return
        val args = Bundle()
        extraArgs?.let { args.putAll(it) }
        args.putString(LibApplication.XTRA_ENTRY_ID, entry.id)
        activity.goUrl(url, id, this, entry.title, false, args)
    }

    companion object {
        const val AREA_TYPE = "blog"
    }
}

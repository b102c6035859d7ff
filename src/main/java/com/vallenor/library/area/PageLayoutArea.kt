/*
 * Takes its layout options from the area's XML element and its menu items from the feed through
 * PageLayoutRepository, and builds PageLayoutFragment from the area's arguments. Until initFromXML
 * runs, the defaults apply: list view, plain rows, white background, icons shown and no margin.
 * The banners are worked out again from the loaded entries on each read.
 */
package com.vallenor.library.area

import android.graphics.Color
import com.vallenor.library.features.pagelayout.PageLayoutFragment
import com.vallenor.library.features.pagelayout.PageLayoutRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.MenuItem
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

/**
 * A screen built from a list of menu items (tiles, rows, featured content...). How they are laid
 * out comes from the area element; the items come from the area's feed.
 */
class PageLayoutArea(church: Church, id: String) :
    AbstractFeedArea<MenuItem, PageLayoutFragment>(church, AREA_TYPE, id, null) {

    enum class MENUTYPE { Square, Thumbnail, ListView, FeaturedContent, Stacked }

    enum class LISTVIEWTYPE { Plain, ButtonStyle }

    var menuType: MENUTYPE = MENUTYPE.ListView
        private set
    var listViewType: LISTVIEWTYPE = LISTVIEWTYPE.Plain
        private set
    var backgroundScreenColor: Int = Color.WHITE
        private set
    var isDoNotDisplayIcons: Boolean = false
        private set

    /** Space around square tiles, in pixels. */
    var margin: Int = 0
        private set

    /**
     * The items of type Banner; the first one is the target of the area's banner.
     */
    val banners: Array<ClickTarget>
        get() = entries.filter { it.itemType == MenuItem.ITEMTYPE.Banner }.toTypedArray<ClickTarget>()

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>
        get() = PageLayoutRepository as FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>

    override fun getFragment(): PageLayoutFragment? {
        return PageLayoutFragment.newInstance(arguments)
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        var str = e.getAttribute("menuType")
        if (StringUtils.isNotBlank(str)) {
            // An unknown menuType keeps the current type. Matching ignores case and surrounding
            // spaces, so " square " gives Square.
            menuType = MENUTYPE.values().firstOrNull { it.name.equals(str.trim(), ignoreCase = true) } ?: menuType
        }
        str = e.getAttribute("listViewType")
        if (StringUtils.isNotBlank(str)) {
            // Unlike menuType, an unknown listViewType falls back to Plain instead of keeping the
            // earlier value.
            listViewType = LISTVIEWTYPE.values().firstOrNull { it.name.equals(str.trim(), ignoreCase = true) }
                    ?: LISTVIEWTYPE.Plain
        }
        str = e.getAttribute("backgroundScreenColor")
        if (StringUtils.isNotBlank(str)) {
            try {
                // parseColor throws IllegalArgumentException on a value it cannot read, such as
                // "blue-ish". The exception is swallowed, so the earlier color stays.
                backgroundScreenColor = Color.parseColor(str.trim())
            } catch (ex: IllegalArgumentException) {
            }
        }
        // Only "true", in any case, hides the icons; a missing attribute sets this back to false.
        isDoNotDisplayIcons = "true".equals(e.getAttribute("doNotDisplayIcons"), ignoreCase = true)
        str = e.getAttribute("margin")
        if (StringUtils.isNotBlank(str)) {
            // The margin is scaled by the screen density and truncated, so "8" at density 2.75
            // gives 22 px. A value that is not a number gives 0.
            margin = (str.trim().toFloatOrNull()?.let {
                it * application.resources.displayMetrics.density
            } ?: 0f).toInt()
        }
    }

    companion object {
        const val AREA_TYPE = "pagelayout"
    }
}

/*
 * Defines the area that shows the More screen as a MoreFragment built from the area's arguments,
 * along with a factory for a default instance.
 */
package com.vallenor.library.area

import com.vallenor.library.R
import com.vallenor.library.features.MoreFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

class MoreArea(church: Church?, id: String?) :
    AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<MoreFragment> {

    override fun getFragment(): MoreFragment? {
        return MoreFragment.newInstance(arguments)
    }

    /**
     * The getter always returns true, so a value written through the setter is stored by the
     * superclass but never reported here.
     */
    override var isShowInMoreMenu: Boolean
        get() = true
        set(isShowInMoreMenu) {
            super.isShowInMoreMenu = isShowInMoreMenu
        }

    companion object {

        const val AREA_TYPE = "more"
        private const val ICON_CODE = "fa:f0c9"

        @JvmStatic
        fun getDefault(church: Church): MoreArea {
            // The default instance uses AREA_TYPE as its id and takes its title from the menu_more
            // string resource.
            return MoreArea(church, AREA_TYPE).apply {
                title = church.context.getString(R.string.menu_more)
                icon = Icon.decode(ICON_CODE)
            }
        }
    }
}

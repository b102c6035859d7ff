package com.vallenor.library.area

import androidx.fragment.app.Fragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element

/**
 * Base of every church area (one element of the church configuration). The plain accessors
 * (id, type, title, icon, arguments...) are in [AbstractBaseArea]; the overridable properties
 * and the area capability interfaces are here.
 */
abstract class AbstractArea(church: Church, type: String, id: String) : AbstractBaseArea(church, type, id) {

    /**
     * Areas that hold content for logged-in users only.
     */
    interface UserProtectedContent {
        fun onUserLogin()
        fun onUserLogout()
    }

    /**
     * Areas whose screen shows the floating Give button.
     */
    interface FabAwareArea {
        val isShowFloatingGiveButton: Boolean
    }

    /**
     * Areas shown through a fragment inside ChurchActivity.
     */
    interface FragmentProviderArea<F : Fragment> {
        fun getFragment(): F?
    }

    /**
     * Areas whose list loads further pages when scrolled to the end.
     */
    interface SupportsLoadMore

    /**
     * Banner image shown on top of the area's screen.
     */
    open var bannerURL: String? = null

    /**
     * Whether this area is listed in the "More" menu instead of the main menu.
     */
    open var isShowInMoreMenu: Boolean = false

    /**
     * Other area types this area answers to (Church.getAreaByType).
     */
    open val areaTypeAlias: Array<String> = arrayOf()

    /**
     * Other ids this area answers to (Church.getAreaById).
     */
    open var idAlias: Array<String> = arrayOf()
        protected set

    /**
     * Whether the "More" screen lists this area: areas of the more menu except the home area
     * and the "More" area itself.
     */
    fun isShowInMoreList(): Boolean {
        return isShowInMoreMenu && !isHomeArea && type != MoreArea.AREA_TYPE
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        var str = e.getAttribute("banner")
        if (StringUtils.isNotBlank(str))
            bannerURL = XMLUtils.getFromXML(str)

        if (e.hasAttribute("showInMoreMenu"))
            isShowInMoreMenu = "true".equals(e.getAttribute("showInMoreMenu"), ignoreCase = true)

        str = e.getAttribute("idAlias")
        if (StringUtils.isNotBlank(str))
            idAlias = str.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
    }
}

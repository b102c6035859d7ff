package com.vallenor.library.area

import androidx.fragment.app.Fragment
import com.vallenor.library.model.Church

/**
 * The app settings entry (gear in the "More" menu). The settings screen itself is the fragment
 * [F] an app provides by subclassing and overriding [getFragment].
 */
open class SettingsArea<F : Fragment>(church: Church, id: String) :
    AbstractArea(church, AREA_TYPE, id), AbstractArea.FragmentProviderArea<F> {

    init {
        title = "Settings"
        setFAIcon(0xf013)
    }

    override fun getFragment(): F? = null

    override fun hasFragment(): Boolean = getFragment() != null

    companion object {
        const val AREA_TYPE = "settings"
    }
}

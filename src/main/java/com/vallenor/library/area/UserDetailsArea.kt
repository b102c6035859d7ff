package com.vallenor.library.area

import com.vallenor.library.features.thub.MyDetailsFragment
import com.vallenor.library.model.Church

/**
 * The signed-in user's details and their editors (the "my-details" area).
 */
class UserDetailsArea(church: Church, id: String) :
    AbstractArea(church, AREA_TYPE, id), AbstractArea.FragmentProviderArea<MyDetailsFragment> {

    override fun getFragment(): MyDetailsFragment? {
        return MyDetailsFragment.newInstance(arguments)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "my-details"
    }
}

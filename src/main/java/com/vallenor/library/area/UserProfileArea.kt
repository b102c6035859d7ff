package com.vallenor.library.area

import com.vallenor.library.features.thub.UserProfileFragment
import com.vallenor.library.model.Church

/**
 * The signed-in user's profile (the "user-profile" area), shown in the user bottom sheet.
 */
class UserProfileArea(church: Church, id: String) :
    AbstractArea(church, AREA_TYPE, id), AbstractArea.FragmentProviderArea<UserProfileFragment> {

    override fun getFragment(): UserProfileFragment? {
        return UserProfileFragment.newInstance(arguments)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "user-profile"
    }
}

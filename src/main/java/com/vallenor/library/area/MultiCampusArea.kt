/*
 * Area that, when activated, opens the multi-campus members dialog for its church instead of
 * showing a screen, and returns true to report activation as handled.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church

class MultiCampusArea(church: Church, type: String, id: String) : AbstractArea(church, type, id) {
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        application.multicampusUtils.openMembersDialog(activity, church, true)
        return true
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "multicampus"
    }
}

/*
 * Builds the settings page of a joined group. It inflates the layout, makes the toolbar's
 * navigation button act as back on the owning activity, and puts MyGroupDetailsInfoFragment in the
 * content container. newInstance sets this fragment's arguments, and they are handed on unchanged
 * to that child.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.MaterialToolbar
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.AbstractFragment

/**
 * The "Info" page of a joined group: a toolbar with back navigation over the group's info, edit
 * and leave screen (MyGroupDetailsInfoFragment).
 */
class MyGroupDetailsSettingsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_group_my_details_settings, container, false)
        // owner can be null while the fragment is detached, and then a tap does nothing.
        view.requireViewById<MaterialToolbar>(R.id.group_settings_toolbar)
            .setNavigationOnClickListener { owner?.onBackPressed() }
        // After recreation the child fragment manager restores the info fragment by itself, so
        // replacing it again would swap in a fresh copy and lose that fragment's saved state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.group_settings_content, MyGroupDetailsInfoFragment.newInstance(arguments))
                .commit()
        }
        return view
    }

    companion object {
        private val TAG = MyGroupDetailsSettingsFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?) = MyGroupDetailsSettingsFragment().apply {
            arguments = args
        }
    }
}

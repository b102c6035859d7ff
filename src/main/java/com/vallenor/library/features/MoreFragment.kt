package com.vallenor.library.features

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.MoreArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.databinding.FragmentMoreBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

/**
 * Lists the church areas marked for the More list. Settings and alerts go in the options menu
 * instead, with a count badge on the inbox item.
 */
class MoreFragment : AbstractFragment<MoreArea, ChurchActivity>() {
    private var _binding: FragmentMoreBinding? = null
    val binding: FragmentMoreBinding
        get() = _binding!!

    private var adapter: MoreListAdapter? = null
    private var state: Parcelable? = null
    private var settingsArea: SettingsArea<*>? = null
    private var alertsArea: AlertsArea? = null
    private var alertsBadge: BadgeDrawable? = null

    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)
        // Before the view exists there is nothing to bind. The settings and alerts areas are not
        // refreshed then either.
        if (newChurch != null && getView() != null) {
            settingsArea = newChurch.getAreaByType("settings") as SettingsArea<*>?
            alertsArea = newChurch.getAreaByType("alert") as AlertsArea?

            val list = ArrayList<AbstractArea>()
            for (a in newChurch.getAreas()) {
                if (a.isShowInMoreList()) {
                    list.add(a)
                }
            }

            // Only one adapter is built per view. onDestroyView clears it, so a recreated view
            // gets a new one.
            if (adapter == null) {
                adapter = MoreListAdapter(owner, R.layout.listitem_more, list)
            }

            binding.list.setAdapter(adapter)
            binding.list.setOnItemClickListener(adapter)
            // Puts back the scroll position captured in onPause.
            if (state != null) {
                binding.list.onRestoreInstanceState(state)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_more, menu)

        if (settingsArea != null) {
            settingsArea!!.getIcon()!!.setAsMenuIcon(getChurch(), menu.findItem(R.id.menu_more_settings))
        }

        if (alertsArea != null) {
            alertsArea!!.getIcon()!!.setAsMenuIcon(getChurch(), menu.findItem(R.id.menu_more_inbox))
            // Created once, so onPrepareOptionsMenu finds the badge it attached.
            if (alertsBadge == null) alertsBadge = BadgeDrawable.create(requireContext())
            // With 3 characters allowed, counts above 99 show as "99+".
            alertsBadge!!.maxCharacterCount = 3
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        observeChurch()
        return binding.getRoot()
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onDestroyView() {
        super.onDestroyView()
        // The badge leaves with this view's inbox item; onPrepareOptionsMenu attaches it to the next.
        if (alertsBadge?.hasNumber() == true) {
            alertsBadge!!.clearNumber()
            BadgeUtils.detachBadgeDrawable(alertsBadge, owner!!.getToolbar(), R.id.menu_more_inbox)
        }
        if (_binding?.list != null) {
            // Detaches the adapter before the binding is dropped.
            binding.list.setAdapter(null)
        }
        _binding = null
        // Forces updateChurch to build a fresh adapter for the next view.
        adapter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.menu_more_inbox ->
                owner!!.selectTopSubArea(alertsArea, null)
            R.id.menu_more_settings ->
                owner!!.selectTopSubArea(settingsArea, null)
            else ->
                return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Must mirror the registration in onResume. The list state is saved here while the binding
     * still exists.
     */
    override fun onPause() {
        super.onPause()
        val application = application
        val manager = LocalBroadcastManager.getInstance((application)!!)
        manager.unregisterReceiver(mBadgetsBroadcastReceiver)
        state = binding.list.onSaveInstanceState()
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Menu items appear only for areas the church has.
        menu.findItem(R.id.menu_more_settings).setVisible(settingsArea != null)
        val i = menu.findItem(R.id.menu_more_inbox)
        i.setVisible(alertsArea != null)
        if (alertsArea != null) {
            // Relies on onCreateOptionsMenu having created alertsBadge whenever alertsArea is set.
            val badgetCount = application!!.getBadgetCount(getChurch()!!.getId())
            if (badgetCount > 0) {
                // hasNumber() tells whether the badge is already attached. For example, a count of
                // 5 attaches and shows 5, a later 7 only updates the number, and 0 clears and
                // detaches it.
                if (!alertsBadge!!.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(alertsBadge!!, owner!!.getToolbar(), R.id.menu_more_inbox)
                }
                alertsBadge!!.setNumber(badgetCount)
            } else if (alertsBadge!!.hasNumber()) {
                alertsBadge!!.clearNumber()
                BadgeUtils.detachBadgeDrawable(alertsBadge, owner!!.getToolbar(), R.id.menu_more_inbox)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Each new-badge broadcast invalidates the menu, which reruns onPrepareOptionsMenu and
        // recomputes the count.
        val filter = IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION")
        val manager = LocalBroadcastManager.getInstance((application)!!)
        manager.registerReceiver(mBadgetsBroadcastReceiver, filter)
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(owner!!.getChurch(), area)
    }

    private val mBadgetsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast can arrive after the fragment is detached.
            if (owner != null) {
                owner!!.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Caches row views on the row's tag so recycled rows skip findViewById.
     */
    class MoreItemHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    inner class MoreListAdapter(c: Context?, textViewResourceId: Int, items: List<AbstractArea>?) :
        ArrayAdapter<AbstractArea?>(c!!, textViewResourceId, items!!), AdapterView.OnItemClickListener {
        private val inflation: LayoutInflater = LayoutInflater.from(c!!)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v: View
            val holder: MoreItemHolder

            if (convertView == null) {
                v = inflation.inflate(R.layout.listitem_more, parent, false)
                holder = MoreItemHolder()
                holder.icon = v.findViewById<View>(R.id.icon) as ImageView
                // The theme tint is applied only when a row is inflated. Recycled rows keep it.
                holder.icon!!.setColorFilter(getChurch()!!.getThemeColorFilter())
                holder.title = v.findViewById<View>(R.id.title) as TextView?
                v.setTag(holder)
            } else {
                v = convertView
                holder = v.getTag() as MoreItemHolder
            }

            val area = getItem(position)!!

            if (area.getIcon() != null) {
                holder.icon!!.setImageDrawable(area.getIcon()!!.getDrawable(Icon.SIZE.MORE_ITEM))
            } else {
                // Areas without an icon are still listed. Only a warning is logged.
                Log.w(TAG, "getView() area.id: " + area.getId() + ", title: " + area.getTitle() + " HAS NO ICON!")
            }
            holder.title!!.setText(area.getLongTitle())

            return v
        }

        override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
            owner!!.selectRightSubArea(getItem(position), null)
        }
    }

    companion object {
        private val TAG = MoreFragment::class.java.getSimpleName()
        private const val DEBUG = false

        fun newInstance(args: Bundle?): MoreFragment {
            val f = MoreFragment()
            f.setArguments(args)
            // The settings and inbox items depend on this flag being set before the fragment is
            // attached.
            f.setHasOptionsMenu(true)
            return f
        }
    }
}

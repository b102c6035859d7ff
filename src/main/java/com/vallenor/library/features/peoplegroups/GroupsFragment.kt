/*
 * Builds the groups area of a church in two fragments. GroupsFragment checks once, at view
 * creation, whether the user is identified. It then shows either the log-in prompt or a two-page
 * pager. Each page is a GroupsListFragment that receives the parent's arguments plus its page
 * index. That page builds a UserGroupsListViewModel when the first church arrives for its view,
 * observes either the joined or the other groups, and shows them in a simple two-line list. A tap
 * hands the group to the owning ChurchActivity.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentGroupsBinding
import com.vallenor.library.databinding.FragmentGroupsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * The "Groups" area: the groups the user joined and the church's other groups, on two pages.
 * Without a user, the log-in prompt, which comes back here after logging in.
 */
class GroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    companion object {
        fun newInstance(args: Bundle?): GroupsFragment {
            return GroupsFragment().apply { arguments = args }
        }
    }

    private var _binding: FragmentGroupsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws outside that span.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupsBinding.inflate(inflater, container, false)
        val isIdentified = application!!.tHubUtils.isIdentified
        binding.noLogin.visibility = if (isIdentified) View.GONE else View.VISIBLE
        binding.loginButton.setOnClickListener {
            // The area id rides along as XTRA_AFTER_LOGIN, so the profile area can send the user
            // back here once logged in.
            owner!!.selectArea(church!!.getAreaByType(UserProfileArea.AREA_TYPE), bundleOf(ChurchActivity.XTRA_AFTER_LOGIN to areaId))
        }
        if (isIdentified) {
            // When the user is not identified, no adapter is set, so the pager stays empty behind
            // the prompt.
            binding.pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = 2

                // Each page gets a copy of this fragment's arguments plus XTRA_PAGE equal to its
                // position, 0 or 1.
                override fun createFragment(position: Int): Fragment =
                    GroupsListFragment.newInstance(Bundle(arguments).apply { putInt(GroupsListFragment.XTRA_PAGE, position) })
            }
            TabLayoutMediator(binding.tabLayout, binding.pager) { tab, i ->
                tab.text = getString(if (i == 0) R.string.peoplegroups_my_groups_tab else R.string.peoplegroups_other_groups_tab)
            }.attach()
        }
        return binding.root
    }

    /**
     * Shows the page of the groups the user has not joined.
     */
    fun showOtherGroups() {
        // Page 1 is the other-groups page, as set by the tab titles above.
        binding.pager.currentItem = 1
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}

/**
 * One page of the groups screen (XTRA_PAGE 0: the user's groups, 1: the others), searchable by
 * name, pull to refresh; a tap opens the group.
 */
class GroupsListFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    companion object {
        const val XTRA_PAGE = "com.vallenor.library.features.peoplegroups.XTRA_PAGE"

        fun newInstance(args: Bundle?): GroupsListFragment {
            return GroupsListFragment().apply { arguments = args }
        }
    }

    private var _binding: FragmentGroupsListBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in updateChurch, not here, because it needs a church.
     */
    private var viewModel: UserGroupsListViewModel? = null
    /**
     * Created with the fragment, so it outlives each view and keeps its last list.
     */
    private val adapter = GroupsAdapter()
    /**
     * Throws if the fragment was created without arguments.
     */
    private val isMyGroups get() = requireArguments().getInt(XTRA_PAGE) == 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupsListBinding.inflate(inflater, container, false)
        binding.groupsList.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { viewModel?.refresh() }
        // Before a church has arrived, viewModel is null and the text change is ignored.
        binding.search.editText!!.doAfterTextChanged { viewModel?.search(it?.toString()) }
        // Assumes this page is hosted by a GroupsFragment.
        binding.findGroupButton.setOnClickListener { (parentFragment as GroupsFragment).showOtherGroups() }
        // Runs after the binding is set, because updateChurch ignores a church that arrives while
        // _binding is null.
        observeChurch()
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // Cleared so the next view attaches fresh observers bound to its own viewLifecycleOwner.
        viewModel = null
        super.onDestroyView()
    }

    override fun updateChurch(newChurch: Church?) {
        // A null church, or one arriving with no view, does not even reach the base class.
        if (newChurch == null || _binding == null) return
        super.updateChurch(newChurch)
        // Only the first church per view wires the observers; later churches only go to the base
        // class.
        if (viewModel == null) {
            // The provider is scoped to this fragment, so a recreated view gets the existing
            // model. The factory and its church are used only when no model exists yet.
            val model = ViewModelProvider(this, ChurchDependantViewModelFactory(application!!, newChurch))
                .get(UserGroupsListViewModel::class.java)
            viewModel = model
            (if (isMyGroups) model.myGroups else model.otherGroups).observe(viewLifecycleOwner) { groups ->
                adapter.groups = groups
                // The whole list is rebound after every change.
                adapter.notifyDataSetChanged()
                // The "no groups" panel is for a user who joined none, not for an empty search.
                binding.noGroups.visibility =
                    if (isMyGroups && area?.isLoaded == true && area!!.entries.none { it.isJoined }) View.VISIBLE else View.GONE
            }
            // Skipped when the model exposes no network status.
            model.networkStatus?.observe(viewLifecycleOwner) { status ->
                binding.swipeRefresh.isRefreshing = status == NetworkState.Status.RUNNING
            }
        }
    }

    private inner class GroupsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var groups: List<PeopleGroup> = emptyList()

        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text = group.title
            holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text = group.summary
            holder.itemView.setOnClickListener { owner!!.handleClick(group) }
        }
    }
}

/*
 * Shows a joined group's members from the owning PeopleGroupDetailsActivity's group LiveData. Each
 * change re-sorts the members, putting leaders ahead of the others, and replaces the adapter's
 * data. The adapter always puts an invite row at position 0, so every member sits one position
 * later than its index.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupDetailsMembersListBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember

/**
 * The members page of a joined group: an invite row, then the leaders and the other members,
 * online ones first.
 */
class MyGroupDetailsMembersFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    private var _binding: GroupDetailsMembersListBinding? = null
    /**
     * Throws IllegalStateException once the view is destroyed.
     */
    private val binding get() = checkNotNull(_binding)
    private val adapter = MembersAdapter()

    /**
     * The two filters keep the online-first order inside each part. For example, [A online, B
     * leader offline, C online] becomes [B, A, C].
     */
    private val onGroupChange = Observer<PeopleGroup?> { group ->
        group ?: return@Observer
        val members = group.orderedByOnlineMembers
        adapter.group = group
        adapter.members = members.filter { group.isLeader(it.peopleUserId) } +
            members.filterNot { group.isLeader(it.peopleUserId) }
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GroupDetailsMembersListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { owner?.onBackPressed() }
        binding.membersRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.membersRecycler.adapter = adapter
        // Requires an attached owner; checkNotNull throws otherwise. The observer is bound to the
        // view's lifecycle, so it stops with the view.
        checkNotNull(owner).viewModel.group.observe(viewLifecycleOwner, onGroupChange)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private inner class MembersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var group: PeopleGroup? = null
        var members: List<PeopleGroupMember> = emptyList()

        inner class InviteHolder(val binding: MyGroupDetailsMembersInviteItemBinding) : RecyclerView.ViewHolder(binding.root)
        inner class MemberHolder(val binding: MyGroupDetailsMembersItemBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Only position 0 is the invite row; every other position is a member.
         */
        override fun getItemViewType(position: Int) = if (position == 0) VIEW_TYPE_INVITE else VIEW_TYPE_MEMBER

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == VIEW_TYPE_INVITE) {
                InviteHolder(MyGroupDetailsMembersInviteItemBinding.inflate(inflater, parent, false))
            } else {
                MemberHolder(MyGroupDetailsMembersItemBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is InviteHolder -> holder.binding.inviteButton.setOnClickListener { owner?.inviteFriends() }
                is MemberHolder -> {
                    // Minus one because position 0 is taken by the invite row.
                    val member = members[position - 1]
                    holder.binding.name.text = member.fullName
                    holder.binding.online.isVisible = member.isOnline
                    // No label is shown before a group has arrived.
                    holder.binding.leader.isVisible = group?.isLeader(member.peopleUserId) == true
                    // The last argument is 1.0 for online members and 0.4 for the others.
                    PeopleGroupDetailsActivity.displayAvatar(
                        this@MyGroupDetailsMembersFragment, holder.binding.avatar, member, 40f,
                        if (member.isOnline) 1.0f else 0.4f
                    )
                }
            }
        }

        /**
         * An empty member list still yields one row, the invite row.
         */
        override fun getItemCount() = members.size + 1
    }

    companion object {
        private val TAG = MyGroupDetailsMembersFragment::class.java.simpleName
        private const val DEBUG = false
        private const val VIEW_TYPE_INVITE = 0
        private const val VIEW_TYPE_MEMBER = 1

        fun newInstance(args: Bundle?) = MyGroupDetailsMembersFragment().apply {
            arguments = args
        }
    }
}

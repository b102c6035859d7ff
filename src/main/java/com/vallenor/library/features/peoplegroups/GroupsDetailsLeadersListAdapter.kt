package com.vallenor.library.features.peoplegroups

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.model.PeopleGroupMember

/**
 * The leaders card of a group page: avatar, online dot and name of each leader.
 */
class GroupsDetailsLeadersListAdapter(
    private val fragment: Fragment,
    private val leaders: List<PeopleGroupMember>
) : RecyclerView.Adapter<GroupsDetailsLeadersListAdapter.LeaderViewHolder>() {

    class LeaderViewHolder(val binding: MyGroupDetailsMembersItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder =
        LeaderViewHolder(MyGroupDetailsMembersItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LeaderViewHolder, position: Int) {
        val leader = leaders[position]
        holder.binding.name.text = leader.fullName
        holder.binding.online.isVisible = leader.isOnline
        // Every row here is a leader, so the label would only repeat the card's title.
        holder.binding.leader.isVisible = false
        PeopleGroupDetailsActivity.displayAvatar(fragment, holder.binding.avatar, leader, 40f)
    }

    override fun getItemCount(): Int = leaders.size
}

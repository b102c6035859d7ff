/*
 * Shows the members of a group chat as a grid of cells, each with an avatar, online dot, first
 * name and leader mark. The list is swapped as a whole through updateDataSet.
 */
package com.vallenor.library.features.groupchats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ChatsMemberItemExpandedBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember

/**
 * The expanded members grid of a group chat room: avatar with its online dot, first name and a
 * leader mark. Offline members are dimmed.
 */
class ChatMembersListAdapter(
    val fragment: ChatRoomFragment,
    members: List<PeopleGroupMember>,
    val amILeader: Boolean,
    val group: PeopleGroup
) : RecyclerView.Adapter<ChatMembersListAdapter.MemberViewHolder>() {

    private var members: List<PeopleGroupMember> = members

    fun updateDataSet(list: List<PeopleGroupMember>) {
        // Every row is redrawn, since no difference between the old and new list is computed.
        members = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = members.size

    inner class MemberViewHolder(val binding: ChatsMemberItemExpandedBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(member: PeopleGroupMember) {
            // The avatar is drawn at size 50, at full opacity for online members and 0.4 for
            // offline ones.
            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 50f, if (member.isOnline) 1.0f else 0.4f)
            binding.online.visibility = if (member.isOnline) View.VISIBLE else View.GONE
            binding.name.text = member.firstName
            // The leader mark comes from the group's own leader check on the member's user id.
            binding.isLeader.visibility = if (group.isLeader(member.peopleUserId)) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder =
        MemberViewHolder(ChatsMemberItemExpandedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        holder.bind(members[position])
    }
}

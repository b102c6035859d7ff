/*
 * Binds the list of members behind the mentions popup. setDataList only swaps the reference, so
 * the caller must notify the adapter itself, as MentionsCompleteSearchListener does. Each row
 * shows an avatar and a full name, and a tap passes that member to the callback set with
 * setOnSelectMentionUser.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.model.PeopleGroupMember

/**
 * The members offered in the mentions popup while the user types "@name". A tap hands the member
 * to the select callback.
 */
class MentionsListAdapter(
    val context: Context,
    val fragment: AbstractChatMessageListFragment<*, *>
) : RecyclerView.Adapter<MentionsListAdapter.ViewHolder>() {

    /**
     * Replaced as a whole and never changed in place; currentList reads this list.
     */
    private var dataList: List<PeopleGroupMember> = emptyList()
    /**
     * Null until a callback is set, so taps made before then do nothing.
     */
    private var onSelectMentionUser: ((PeopleGroupMember) -> Unit)? = null

    val currentList: List<PeopleGroupMember>
        get() = dataList

    fun setOnSelectMentionUser(callback: (PeopleGroupMember) -> Unit) {
        onSelectMentionUser = callback
    }

    fun setDataList(list: List<PeopleGroupMember>) {
        dataList = list
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views must exist in listitem_chat_mention, or the !! throws when the holder is
         * created.
         */
        val avatar: ImageView = itemView.findViewById<ImageView>(R.id.avatar)!!
        val name: TextView = itemView.findViewById<TextView>(R.id.name)!!
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_chat_mention, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = dataList[position]
        PeopleGroupDetailsActivity.displayAvatar(fragment, holder.avatar, member, 32f)
        holder.name.text = member.fullName
        // The listener is set again on every bind, so a recycled row reports the member it now
        // shows.
        holder.itemView.setOnClickListener { onSelectMentionUser?.invoke(member) }
    }
}

/*
 * Lists the user's group chats in a swipe-to-refresh RecyclerView backed by a ChatsListViewModel.
 * updateChurch makes the view model once both a church and the view exist. Its chats and network
 * status LiveData then drive the adapter, the refresh spinner and the empty-list message. Each row
 * shows a banner, members, the last message with its author, a relative time and an unread mark,
 * and a tap goes to the owning activity's handleClick.
 */
package com.vallenor.library.features.groupchats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.appbar.MaterialToolbar
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.ListitemChatBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * The "Messages" list: the group chats of the user, newest last message first, each with its
 * group banner, members, last message and an unread mark.
 */
class ChatsListFragment : AbstractFragment<GroupsChatsArea, ChatsActivity>() {

    companion object {
        private const val DEBUG = false
        private val TAG = ChatsListFragment::class.java.simpleName

        fun newInstance(args: Bundle?): ChatsListFragment {
            return ChatsListFragment().apply {
                arguments = args
            }
        }
    }

    private var _viewModel: ChatsListViewModel? = null
    /**
     * Throws if read before updateChurch has made the view model or after the view is destroyed.
     */
    private val viewModel get() = _viewModel!!
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var chatsList: RecyclerView? = null
    private var noChatsMessage: TextView? = null
    private val adapter = ChatsListAdapter()

    private val onChatsChange = Observer<List<Chat>?> { chats ->
        val list = chats?.toList() ?: emptyList()
        adapter.submitList(list)
        // The list is only empty once a load has finished.
        noChatsMessage?.visibility =
            if (list.isEmpty() && viewModel.networkStatus.value == NetworkState.Status.SUCCESS) View.VISIBLE else View.GONE
    }

    private val onNetworkStatusChange = Observer<NetworkState.Status?> { status ->
        swipeRefresh?.isRefreshing = status == NetworkState.Status.RUNNING
        // This only shows the message, and onChatsChange hides it again when chats arrive.
        if (status == NetworkState.Status.SUCCESS && adapter.itemCount == 0) {
            noChatsMessage?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_chats_list, container, false)
        val toolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
        toolbar.setNavigationOnClickListener { owner!!.onBackPressed() }
        swipeRefresh = root.findViewById(R.id.swipe_refresh)
        noChatsMessage = root.findViewById(R.id.no_chats_message)
        chatsList = root.findViewById<RecyclerView>(R.id.chats_list)!!.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Pulls before the view model exists do not start a load.
        swipeRefresh!!.setOnRefreshListener { _viewModel?.refreshChats() }
        observeChurch()
        return root
    }

    override fun onResume() {
        super.onResume()
        // Chats are updated in place while a room is open (unread count, last message).
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        swipeRefresh = null
        chatsList = null
        noChatsMessage = null
        // Only the reference is dropped, because the view model is scoped to the owner and
        // outlives the view. The next view gets it back in updateChurch.
        _viewModel = null
        super.onDestroyView()
    }

    override fun updateChurch(newChurch: Church?) {
        // Ignored without a church, or before onCreateView has set chatsList.
        if (newChurch == null || chatsList == null) return
        super.updateChurch(newChurch)
        // The area's title is used when present, otherwise the default chats title.
        view?.findViewById<MaterialToolbar>(R.id.toolbar)?.title = area?.title ?: getString(R.string.chats_list_title)
        // Observers and the first load are set up once per view.
        if (_viewModel == null) {
            _viewModel = ViewModelProvider(owner!!, ChurchDependantViewModelFactory(application!!, newChurch))
                .get(ChatsListViewModel::class.java)
            viewModel.chats.observe(viewLifecycleOwner, onChatsChange)
            viewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStatusChange)
            viewModel.loadChats()
        }
    }

    inner class ChatsListAdapter : ListAdapter<Chat, ChatsListAdapter.ChatViewHolder>(DIFF_CALLBACK) {

        inner class ChatViewHolder(val binding: ListitemChatBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(chat: Chat) {
                binding.chatName.text = chat.title
                val rounded = RoundedCorners(ThemeHelper.dipToPixels(12f).toInt())
                if (StringUtils.isNotBlank(chat.imageURL))
                    // Banners are centre-cropped with 12dp rounded corners, and chats without an
                    // image URL use the default groups background.
                    Glide.with(this@ChatsListFragment).load(chat.imageURL).transform(CenterCrop(), rounded).into(binding.groupBanner)
                else
                    Glide.with(this@ChatsListFragment).load(R.drawable.bg_groups_default).transform(CenterCrop(), rounded).into(binding.groupBanner)

                (chat as? AppsGroupChat)?.group?.let { group ->
                    binding.membersList.root.visibility = View.VISIBLE
                    // The member strip shows only for app group chats that carry a group, and
                    // every other chat hides it.
                    PeopleGroupDetailsActivity.fillMembersList(this@ChatsListFragment, binding.membersList, group)
                } ?: run { binding.membersList.root.visibility = View.GONE }

                val lastMessage = chat.lastMessage
                if (lastMessage != null) {
                    // A mention shows the member's first and last name, each capitalised and
                    // joined without a space, so "anna" and "lee" give "AnnaLee". Unknown ids give
                    // null.
                    binding.lastMessage.mentionDisplayNameForId = { userId ->
                        chat.getMember(userId)?.let { (it.firstName ?: "").replaceFirstChar { c -> c.uppercase() } + (it.lastName ?: "").replaceFirstChar { c -> c.uppercase() } }
                    }
                    // Text wins over an event, and an event over media. An event becomes its
                    // action's message with the actor's full name, and a media-only message
                    // becomes a generic label. Anything else is empty.
                    val text = when {
                        !lastMessage.text.isNullOrBlank() -> lastMessage.text
                        lastMessage.event != null -> getString(lastMessage.event.action.chatMessageId, lastMessage.event.actionBy?.fullName)
                        !lastMessage.media.isNullOrEmpty() -> getString(R.string.chats_list_media_message)
                        else -> ""
                    }
                    val author = lastMessage.author?.firstName
                    // The author prefix is added only for non-event messages, for example "Anna:
                    // See you", because event messages already name their actor.
                    binding.lastMessage.setCustomText(if (author != null && lastMessage.event == null) "$author: $text" else text)
                    binding.lastVisitTime.text = DateUtils.formatRelativeDateTime(requireContext(), lastMessage.createdAt)
                    binding.lastVisitTime.visibility = View.VISIBLE
                } else {
                    binding.lastMessage.setCustomText(getString(R.string.chats_list_no_messages))
                    binding.lastVisitTime.visibility = View.GONE
                }

                // INVISIBLE keeps the mark's space in the layout when there is nothing unread.
                binding.unreadMessages.visibility = if (chat.unreadMessagesCount > 0) View.VISIBLE else View.INVISIBLE
                // The chat and its arguments go to the owner, and nothing happens while there is
                // no owner.
                binding.chatCard.setOnClickListener { owner?.handleClick(chat, chat.arguments) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
            ChatViewHolder(ListitemChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Chat>() {
    // Rows are matched by chat id alone.
    override fun areItemsTheSame(oldItem: Chat, newItem: Chat): Boolean = oldItem.id == newItem.id

    // Chats are updated in place (last message, unread count), so contents are always re-bound.
    override fun areContentsTheSame(oldItem: Chat, newItem: Chat): Boolean = false
}

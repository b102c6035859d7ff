/*
 * Shows a group chat room: the message list handled by the base class, plus a header with the
 * group banner, the title and a members panel. The panel switches between a compact member list
 * and a 4-column grid. When updateChurch gets a church while a view exists, it builds a
 * UserGroupViewModel keyed by the entry ID argument and observes its group, so each group update
 * refills the list, feeds the grid adapter and sets membersList. updateChat fills the title and
 * loads the banner. _binding and _membersGrid are set only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.groupchats

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentGroupchatRoomBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

class ChatRoomFragment
    : AbstractChatMessageListFragment<GroupsChatsArea, ChatsActivity>() {

    companion object {
        private const val DEBUG = false
        private val TAG = ChatRoomFragment::class.java.simpleName
        /**
         * The bundle is stored as is; updateChurch later requires its LibApplication.XTRA_ENTRY_ID
         * string and throws if it is absent.
         */
        fun newInstance(args: Bundle?): ChatRoomFragment {
            return ChatRoomFragment().apply {
                this.arguments = args
            }
        }
    }

    private lateinit var groupViewModel: UserGroupViewModel
    // Set when the group observer is attached and cleared in onDestroyView, so each new view
    // observes exactly once.
    private var subscribed : Boolean = false
    private var _binding: FragmentGroupchatRoomBinding? = null
    private var currentGroup : PeopleGroup? = null
    private var membersAdapter : ChatMembersListAdapter? = null

    private var _membersGrid: RecyclerView? = null

    private var drawerExpanded = false
    // Expands the drawer: the button turns to 180 degrees, the compact list fades out and the grid
    // fades in, all over 250 ms. Being lazy, it is built once per fragment instance with the views
    // current at first access, so it outlives later views.
    private val membersDrawerAnimatorSet : AnimatorSet by lazy {
        AnimatorSet().apply {
            this.playTogether(
                ObjectAnimator.ofFloat(binding.drawerButton, View.ROTATION.name, 180f),
                ObjectAnimator.ofFloat(binding.membersList.membersContainer, View.ALPHA.name, 0.0f),
                ObjectAnimator.ofFloat(binding.membersGrid, View.ALPHA.name, 1.0f)
            )
            this.duration = 250L;
        }
    }

    private val membersDrawerReverseAnimatorSet : AnimatorSet  by lazy {
        AnimatorSet().apply {
            this.playTogether(
                ObjectAnimator.ofFloat(binding.drawerButton, View.ROTATION.name, 0f),
                ObjectAnimator.ofFloat(binding.membersList.membersContainer, View.ALPHA.name, 1.0f),
                ObjectAnimator.ofFloat(binding.membersGrid, View.ALPHA.name, 0.0f)
            )
            this.duration = 250L;
        }
    }

    private fun reverseMembersDrawerAnimation() {
        membersDrawerReverseAnimatorSet.start();
    }

    // Points both sets at the current view's widgets, because the lazy sets keep animating the
    // views they were built with. It relies on the playTogether order: index 0 is the button, 1
    // the list container, 2 the grid, and reordering those arguments breaks it. The first call
    // here also triggers the lazy construction.
    private fun retargetMembersDrawerAnimators() {
        for (set in listOf(membersDrawerAnimatorSet, membersDrawerReverseAnimatorSet)) {
            val children = set.childAnimations
            children[0].setTarget(binding.drawerButton)
            children[1].setTarget(binding.membersList.membersContainer)
            children[2].setTarget(binding.membersGrid)
        }
    }

    // AnimatorSet.reverse exists only from API 26. Older versions play the separate reverse set,
    // which has the opposite end values.
    @RequiresApi(Build.VERSION_CODES.O)
    private fun reverseMembersDrawerAnimationV26() {
        membersDrawerAnimatorSet.reverse();
    }

    private val binding get() = _binding!!
    private val membersGrid get() = _membersGrid!!

    override val chatMessagesListBinding: FragmentBaseChatRoomBinding
        get() = binding.chatMessagesList

    private fun toggleMemberDrawer() {
        // This reads the state before the toggle. On collapse the grid becomes GONE at once, so
        // its fade-out is not seen.
        binding.membersGrid.visibility = if (drawerExpanded) View.GONE else View.VISIBLE
        if (drawerExpanded) {
            if (Build.VERSION.SDK_INT < 26) {
                reverseMembersDrawerAnimation();
            }
            else {
                reverseMembersDrawerAnimationV26();
            }
        } else {
            membersDrawerAnimatorSet.start();
        }

        val params = binding.membersPanel.layoutParams;
        // Collapsed height is 102 dp and expanded is 400 dp. Opening (drawerExpanded still false)
        // sets 400, and closing sets 102. The pixel value is truncated to Int.
        params.height = (if (drawerExpanded) ThemeHelper.dipToPixels(102F) else ThemeHelper.dipToPixels(400F)).toInt();
        binding.membersPanel.layoutParams = params;

        // Flipped last so every branch above sees the state from before the click.
        drawerExpanded = !drawerExpanded;
    }

    // A null group clears currentGroup and leaves the views as they were. The adapter is a
    // fragment field, so after the view is recreated the same adapter is updated and attached to
    // the new grid, whose adapter starts null. Attaching only when it is null avoids resetting the
    // RecyclerView on each update.
    private val onGroupChange = object : Observer<PeopleGroup?> {
        override fun onChanged(newGroup: PeopleGroup?) {
            currentGroup = newGroup;
            newGroup?.run {

                PeopleGroupDetailsActivity.fillMembersList(this@ChatRoomFragment, binding.membersList, newGroup)

                if (membersAdapter == null) {
                    membersAdapter = ChatMembersListAdapter(this@ChatRoomFragment, newGroup.orderedByOnlineMembers, newGroup.amILeader, newGroup)
                }
                else {
                    membersAdapter!!.updateDataSet(newGroup.orderedByOnlineMembers);
                }
                if (membersGrid.adapter == null) {
                    membersGrid.adapter = membersAdapter
                }

                membersList = newGroup.members
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated before calling super so that chatMessagesListBinding, which reads binding,
        // already resolves during super. The view returned by super is not used.
        _binding = FragmentGroupchatRoomBinding.inflate(inflater, container, false)

        super.onCreateView(inflater, container, savedInstanceState)

        // Puts the widgets in the collapsed state to match drawerExpanded = false. A new view
        // always starts collapsed, whatever state the previous view was in.
        binding.drawerButton.rotation = 0F;
        binding.membersList.membersContainer.alpha = 1.0F;
        binding.membersGrid.alpha = 0.0F;
        drawerExpanded = false
        retargetMembersDrawerAnimators()

        binding.toolbar.setNavigationOnClickListener { owner!!.onBackPressed() }

        _membersGrid = binding.membersGrid
        // Four spans, matching the decorator's four columns with 8 dp gaps between them.
        membersGrid.layoutManager = NpaGridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        membersGrid.addItemDecoration(
            GridSpacingInnerItemDecorator(4,
            ThemeHelper.dipToPixels(8F).toInt()))

        return binding.root;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _membersGrid = null;
        // Cleared so the next view's updateChurch observes again with its new viewLifecycleOwner.
        subscribed = false
    }

    override fun updateChurch(newChurch: Church?) {
        // Does nothing when there is no church or no live view.
        if (newChurch != null && this._binding != null) {
            super.updateChurch(newChurch);

            val groupEntryID = requireArguments().getString(LibApplication.XTRA_ENTRY_ID)!!
            val factory = UserGroupViewModelFactory(application!!, newChurch, groupEntryID);
            groupViewModel = ViewModelProvider(this,factory).get(
                UserGroupViewModel::class.java)

            // updateChurch can run more than once. ViewModelProvider hands back the same ViewModel
            // for this fragment, so the observer is added only once per view.
            if (!subscribed) {
                subscribed = true;
                groupViewModel.group.observe(viewLifecycleOwner, onGroupChange)
            }

            // Both listeners are set again on each call; each one replaces the previous listener.
            binding.drawerButton.setOnClickListener {
                toggleMemberDrawer();
            }

            binding.groupBanner.setOnClickListener {
                // Does nothing until the observer has delivered a non-null group.
                currentGroup?.also {
                    owner?.handleClick(it,MyGroupDetailsFragment.FROM_CHAT_ARGS);
                }
            }
        }
    }

    override fun updateChat(newChat: Chat?) {
        super.updateChat(newChat);
        newChat?.run {
            binding.title.text = newChat.title;

            // A blank imageURL falls back to the bg_groups_default drawable. Both branches apply
            // the same center crop and 12 dp rounded corners.
            val glide = if (StringUtils.isNotBlank(newChat.imageURL))
                Glide.with(this@ChatRoomFragment).load(newChat.imageURL).transform(CenterCrop(),RoundedCorners(ThemeHelper.dipToPixels(12f).toInt()))
                else
                Glide.with(this@ChatRoomFragment).load(R.drawable.bg_groups_default).transform(CenterCrop(),RoundedCorners(ThemeHelper.dipToPixels(12f).toInt()))

            glide.into(binding.groupBanner)
        }
    }
}

/*
 * Shows the details screen of one people group inside PeopleGroupDetailsActivity: banner, title,
 * member avatars, privacy label, event feed, chat button and a pending join requests button.
 * onCreateView inflates the binding, wires the collapsing header animation, the events adapter and
 * the two badges, then calls updateChurch, which builds the view models from the church and the
 * entry id argument and starts observing them. onGroupChange fills the header and subscribes to
 * the group's chat room when it has one; onPendingRequestChange and onGroupEventsChange drive the
 * requests badge and a single automatic opening of the requests sheet. Binding and view model
 * references are cleared in onDestroyView, so their checkNotNull getters throw outside the view
 * lifecycle.
 */
package com.vallenor.library.features.peoplegroups

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsBinding
import com.vallenor.library.databinding.GroupEventItemBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.BadgeTextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class MyGroupDetailsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * Assigned in updateChurch from the owner activity and nulled in onDestroyView; the getter
     * below throws IllegalStateException while it is null.
     */
    private var _viewModel: UserGroupViewModel? = null
    private val viewModel get() = checkNotNull(_viewModel)
    private var _groupsChatRoomViewModel: GroupsChatRoomViewModel? = null
    private val groupsChatRoomViewModel get() = checkNotNull(_groupsChatRoomViewModel)
    private var _pendingRequestViewModel: PendingRequestViewModel? = null
    private val pendingRequestViewModel get() = checkNotNull(_pendingRequestViewModel)
    private var group: PeopleGroup? = null
    /**
     * Mirrors the size of the last pending requests list; it starts at 0, so the badge reads 0
     * until the first emission.
     */
    private var pendingRequestsBadgeCount = 0
    /**
     * Not reset in onDestroyView, so the requests sheet opens automatically at most once per
     * fragment instance, even across view recreation.
     */
    private var didShowRequestsSheet = false
    private var _binding: FragmentGroupMyDetailsBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Both badges are created in onCreateView before updateChurch registers the observers that
     * read them.
     */
    private lateinit var unreadChatMsgsButtonBadge: BadgeTextDrawable
    private lateinit var pendingRequestsButtonBadge: BadgeTextDrawable

    /**
     * Does nothing without a church or a view. Repeated calls pass the same observer objects with
     * the same lifecycle owner, which LiveData ignores rather than registering twice.
     */
    override fun updateChurch(newChurch: Church?) {
        newChurch ?: return
        if (_binding == null) return
        super.updateChurch(newChurch)
        binding.toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(newChurch.themeColor, 0.7f))
        binding.veil.setColorFilter(newChurch.themeColor, PorterDuff.Mode.SRC_IN)
        // requireArguments throws when the fragment has no arguments, and checkNotNull throws when
        // the entry id is missing.
        val factory = UserGroupViewModelFactory(
            checkNotNull(application),
            newChurch,
            checkNotNull(requireArguments().getString(LibApplication.XTRA_ENTRY_ID))
        )
        // This is scoped to the owner activity, so it is the same PendingRequestViewModel instance
        // that other fragments of that activity get under the same group id.
        _pendingRequestViewModel = ViewModelProvider(checkNotNull(owner), factory)
            .get(factory.groupId, PendingRequestViewModel::class.java)
        // The group view model comes from the owner activity, not from the factory built above.
        _viewModel = checkNotNull(owner).viewModel
        viewModel.group.observe(viewLifecycleOwner, onGroupChange)
        viewModel.groupEvents.observe(viewLifecycleOwner, onGroupEventsChange)
        pendingRequestViewModel.pendingJoinRequests.observe(viewLifecycleOwner, onPendingRequestChange)

        binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
        // The spinner is stopped at once instead of waiting for new data; the requests sheet is
        // hidden before the reload.
        binding.swipeRefresh.setOnRefreshListener {
            checkNotNull(owner).hidePendingRequest()
            binding.swipeRefresh.isRefreshing = false
            viewModel.refreshGroup()
        }
    }

    /**
     * Depends on both the group (leader flag) and the request count, so it is called from both
     * onGroupChange and onPendingRequestChange.
     */
    private fun updatePendingRequestsBadge() {
        if (group?.amILeader == true) {
            binding.requestsButton.isGone = false
            pendingRequestsButtonBadge.setNumber(pendingRequestsBadgeCount)
            binding.requestsButton.setIcon(pendingRequestsButtonBadge)
        } else binding.requestsButton.isGone = true
    }

    /**
     * Null emissions are ignored, and the last group is kept because event view holders look up
     * member avatars in it.
     */
    private val onGroupChange = Observer<PeopleGroup?> { group ->
        group ?: return@Observer

        this.group = group

        // The if/else is an expression yielding a request builder, so centerCrop and into apply to
        // whichever source was chosen.
        if (StringUtils.isNotBlank(group.imageURL)) {
            Glide
                .with(this)
                .load(group.imageURL)
        } else {
            Glide
                .with(this)
                .load(R.drawable.bg_groups_default)
        }.centerCrop().into(binding.banner)

        // When the group has a chat, button visibility is left to onChatChange; the chat room view
        // model is looked up by group id in the church's chats area.
        if (group.hasChat) {
            val chatArea = checkNotNull(church).getAreaByType<GroupsChatsArea>("chats")
            _groupsChatRoomViewModel = (chatArea as GroupsChatsArea).getChatRoomViewModelViewModel(group.id)

            groupsChatRoomViewModel.chat.observe(viewLifecycleOwner, onChatChange)
            groupsChatRoomViewModel.unreadMessagesCount.observe(viewLifecycleOwner, onUnreadMessageCount)
        } else {
            binding.chatButton.isGone = true
        }

        binding.toolbar.title = group.title

        // The member count both selects the plural form and fills its placeholder; the result is
        // parsed as HTML so the string can carry markup.
        binding.membersCount.text = HtmlCompat.fromHtml(
            getQuantityString(R.plurals.peoplegroups_details_members_count, group.membersCount, group.membersCount),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        // The lock icon is shown only for private groups.
        if (group.isPrivate) {
            binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
            binding.privateGroupLock.isGone = false
        } else {
            binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
            binding.privateGroupLock.isGone = true
        }

        PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, group, 50f)

        // Every navigation listener hides the requests sheet first; the listeners are replaced on
        // each group emission.
        binding.membersInviteButton.setOnClickListener {
            checkNotNull(owner).hidePendingRequest()
            checkNotNull(owner).inviteFriends()
        }

        binding.membersButton.setOnClickListener {
            checkNotNull(owner).hidePendingRequest()
            checkNotNull(owner).setContent(MyGroupDetailsMembersFragment.newInstance(arguments), true)
        }
        
        binding.infoButton.setOnClickListener {
            checkNotNull(owner).hidePendingRequest()
            checkNotNull(owner).setContent(MyGroupDetailsSettingsFragment.newInstance(arguments), true)
        }
        
        binding.membersList.members.setOnClickListener {
            checkNotNull(owner).hidePendingRequest()
            checkNotNull(owner).setContent(MyGroupDetailsMembersFragment.newInstance(arguments), true)
        }

        updatePendingRequestsBadge()

        // Resume the postponed transition once the content is laid out
        (binding.root.parent as? ViewGroup)?.let { parent ->
            parent.doOnPreDraw { startPostponedEnterTransition() }
        }
    }

    /**
     * The empty label shows when the list is null or empty: null gives isGone = !true = false. The
     * auto-open check runs only here, so requests that arrive after the events wait for the next
     * events emission.
     */
    private val onGroupEventsChange = Observer<List<GroupEventDTO>?> { list ->
        binding.emptyEventsList.isGone = !(list?.isEmpty() ?: true)
        (binding.eventsList.adapter as EventsListAdapter).submitList(list)
        if (pendingRequestsBadgeCount > 0 && !didShowRequestsSheet) {
            checkNotNull(owner).showPendingRequest(true)
            didShowRequestsSheet = true
        }
    }

    /**
     * The badge is redrawn only when the count changes, since it shows nothing but the count.
     */
    private val onPendingRequestChange = Observer { requests: List<GroupJoinRequestDTO> ->
        if (pendingRequestsBadgeCount != requests.size) {
            pendingRequestsBadgeCount = requests.size
            updatePendingRequestsBadge()
        }
    }

    /**
     * The click reads STARTED_FROM_CHAT, which FROM_CHAT_ARGS sets; in that case the activity is
     * finished instead of opening the chat through the owner.
     */
    private val onChatChange = Observer<Chat?> { chat ->
        if (chat != null) {
            binding.chatButton.isGone = false
            binding.chatButton.setOnClickListener {
                val startedFromChat = requireArguments().getBoolean(STARTED_FROM_CHAT)
                if (!startedFromChat) {
                    owner?.handleClick(chat, chat.arguments)
                } else {
                    owner?.finish()
                }
            }
        } else {
            binding.chatButton.isGone = true
        }
    }

    /**
     * The icon is cleared first so a count of 0 leaves no badge; requestLayout lets the button
     * resize for the changed icon.
     */
    private val onUnreadMessageCount = Observer<Int> { count ->
        binding.chatButton.apply {
            icon = null

            if (count > 0) {
                unreadChatMsgsButtonBadge.number = count
                icon = unreadChatMsgsButtonBadge
            }
            requestLayout()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentGroupMyDetailsBinding.inflate(inflater, container, false)

        val sxInterpolator = AccelerateInterpolator(0.75f)
        val txInterpolator = AccelerateInterpolator(1f)
        val scInterpolator = AccelerateInterpolator(2f)

        // Fade, scale and shift the header views as the app bar collapses
        binding.header.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
                val p = 1f + verticalOffset.toFloat() / layout.totalScrollRange.toFloat()
                // p is 1 when expanded (offset 0) and 0 when fully collapsed.
                // AccelerateInterpolator returns p raised to 2×factor, so n = p^1.5, m = p^2 and o
                // = p^4; at offset -150 of range 300, p = 0.5 gives n ≈ 0.354, m = 0.25 and o ≈
                // 0.063, so the avatars and the invite button fade fastest.
                val n = sxInterpolator.getInterpolation(p)
                val m = txInterpolator.getInterpolation(p)
                val o = scInterpolator.getInterpolation(p)
                // px runs from 0 when expanded to minus 16 dp when collapsed; lower rows use
                // larger multiples (1, 1.5, 2, 3) so they move up further.
                val px = ThemeHelper.dipToPixels(16f) * (n - 1f)
                val bindings = arrayOf(
                    binding.membersList.avatar1,
                    binding.membersList.avatar2,
                    binding.membersList.avatar3,
                    binding.membersList.avatar4,
                    binding.membersList.avatar5
                )
                binding.membersCount.apply {
                    alpha = m
                    translationY = px
                }
                binding.privateGroupLock.alpha = m
                binding.privateGroup.alpha = n
                binding.membersList.members.translationY = px * 1.5f
                bindings.forEach { b ->
                    b.avatar.apply {
                        alpha = o
                        scaleX = n
                        scaleY = n
                        translationY = px * 2f
                    }
                    b.online.alpha = o
                }
                binding.membersInviteButton.apply {
                    alpha = o
                    scaleY = n
                    translationY = px * 3f
                }
            }
        )

        // The !! throws if the close item has no action view.
        binding.toolbar.menu.findItem(R.id.menu_close).actionView!!.setOnClickListener {
            checkNotNull(owner).finish()
        }

        (binding.membersHeader.layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
            // The members header's top margin tracks the screen width, e.g. 1080 px × 148 / 350 =
            // 456 px after truncation.
            topMargin = (DeviceUtil.getDisplayWidth(context) * 148.0 / 350.0).toInt()
        }.let {
            binding.membersHeader.layoutParams = it
        }

        // onGroupEventsChange casts the adapter back to EventsListAdapter, so it must be set here.
        binding.eventsList.adapter = EventsListAdapter(this)

        // With no pending requests the button does nothing.
        binding.requestsButton.setOnClickListener {
            if (pendingRequestsBadgeCount > 0) {
                checkNotNull(owner).showPendingRequest()
                it.requestLayout()
            }
        }

        pendingRequestsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        // Both badges are limited to two characters.
        pendingRequestsButtonBadge.maxCharacterCount = 2

        unreadChatMsgsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        unreadChatMsgsButtonBadge.maxCharacterCount = 2

        // Called last so the badges and adapter exist before any observer can fire.
        updateChurch(church)

        return binding.root
    }

    /**
     * After this, any call that goes through binding or the view model getters throws until
     * onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _viewModel = null
        _groupsChatRoomViewModel = null
        _pendingRequestViewModel = null
    }

    companion object {
        private val TAG = MyGroupDetailsFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * A missing flag reads as false, so only bundles from FROM_CHAT_ARGS mark the fragment as
         * opened from the chat.
         */
        private const val STARTED_FROM_CHAT =
            "com.vallenor.library.features.peoplegroups.MyGroupDetailsInfoFragment.STARTED_FROM_CHAT"

        /**
         * Builds a new bundle on every access.
         */
        val FROM_CHAT_ARGS: Bundle
            get() = Bundle().apply {
                putBoolean(STARTED_FROM_CHAT, true)
            }

        /**
         * Both checks compare only ids, so an event whose id is unchanged is never rebound even if
         * its details change.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GroupEventDTO>() {
            override fun areItemsTheSame(group1: GroupEventDTO, group2: GroupEventDTO) =
                group1.id == group2.id

            override fun areContentsTheSame(group1: GroupEventDTO, group2: GroupEventDTO) =
                group1.id == group2.id
        }

        fun newInstance(args: Bundle?) = MyGroupDetailsFragment().apply {
            arguments = args
        }
    }

    /**
     * Holds the fragment so view holders can reach the current group and a context.
     */
    class EventsListAdapter(val fragment: MyGroupDetailsFragment) :
        ListAdapter<GroupEventDTO, EventsListAdapter.GroupEventViewHolder>(DIFF_CALLBACK) {
        val DEBUG = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEventViewHolder {
            if (DEBUG) Log.d(TAG, "onCreateViewHolder() viewType: $viewType")
            val binding = GroupEventItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return GroupEventViewHolder(binding)
        }

        override fun onBindViewHolder(viewHolder: GroupEventViewHolder, position: Int) {
            if (DEBUG) Log.d(TAG, "onBindViewHolder() position: $position")
            val item = getItem(position)
            viewHolder.bindItem(fragment, item)
        }

        inner class GroupEventViewHolder(val binding: GroupEventItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            lateinit var fragment: MyGroupDetailsFragment
            lateinit var event: GroupEventDTO

            /**
             * The avatar is set only when the event names an actor; a matching group member (same
             * peopleUserId) is preferred and the actor from the event is the fallback.
             * checkNotNull throws if events bind before the group has arrived.
             */
            fun bindItem(fragment: MyGroupDetailsFragment, event: GroupEventDTO) {
                this.fragment = fragment
                this.event = event

                val details = event.details

                if (event.details.actionBy != null) {
                    val avatar: PeopleAvatar? = checkNotNull(
                        fragment.group
                    ).members.firstOrNull {
                        it.peopleUserId == event.details.actionBy.peopleUserId
                    }

                    PeopleGroupDetailsActivity.displayAvatar(
                        fragment,
                        binding.avatar,
                        (avatar ?: event.details.actionBy),
                        36f
                    )
                }

                // The action supplies the string resource; it receives the actor's name, the
                // target's name or an empty string, and details.values["new"], which is null when
                // absent. checkNotNull requires an actor here.
                binding.event.text = HtmlCompat.fromHtml(
                    fragment.getString(
                        details.action.groupMessageId,
                        checkNotNull(details.actionBy).fullName,
                        details.actionTo?.fullName ?: "",
                        details.values["new"]
                    ),
                    HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS
                )

                // The timestamp is shown relative to now.
                binding.date.text = DateUtils.formatRelativeDateTime(
                    fragment.requireContext(),
                    event.createdAt
                )
            }
        }

    }
}

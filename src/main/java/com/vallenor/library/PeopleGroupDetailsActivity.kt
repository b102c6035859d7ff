/*
 * Shows one people group's details screen and provides static helpers that draw a row of member
 * avatars for any fragment. setArea builds a UserGroupViewModel keyed by the entry id extra and
 * observes its group, error and network status. The group observer swaps the hosted fragment
 * through setContent only when the group's id or joined flag changes, then resumes the enter
 * transition that onCreate postponed. The binding and pending request panel exist from onCreate
 * until onDestroy, and their `!!` accessors throw outside that span. Back presses go to the
 * pending request panel first, then to the current fragment, then to the default handling.
 */
package com.vallenor.library

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.ActivityPeopleGroupDetailsBinding
import com.vallenor.library.databinding.ChatsMemberItemBinding
import com.vallenor.library.databinding.GroupListMembersListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestBottomSheetContext
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.glide.AlphaTransformation
import com.vallenor.library.view.TextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import kotlin.math.min

class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>(),
    PendingRequestBottomSheetContext.SupportsPendingRequestPanel {

    companion object {
        private val TAG = PeopleGroupDetailsActivity::class.java.simpleName
        private const val DEBUG = false
        /**
         * Shared by every avatar request; displayAvatar assigns a fresh instance just before each
         * read, so it is only read after being set.
         */
        private lateinit var offlineAvatarAlphaTransformation: AlphaTransformation
        /**
         * Saturation 0 turns an image grayscale; one lazily built filter instance is reused for
         * all offline avatars.
         */
        private val offlineAvatarGrayscaleFilter by lazy {
            ColorMatrixColorFilter(ColorMatrix().also {
                it.setSaturation(0.0f)
            })
        }

        /**
         * Online members load at full opacity with the online badge shown; offline members load at
         * 0.4 opacity, lose the badge and get the grayscale filter. The opacity is part of
         * displayAvatar's tag, so a change in online state forces a reload.
         */
        private fun showOnlineAvatar(
            fragment: Fragment,
            binding: ChatsMemberItemBinding,
            member: PeopleGroupMember,
            size: Float
        ) {
            binding.member.isVisible = true
            displayAvatar(
                fragment,
                binding.avatar,
                member,
                size,
                if (member.isOnline) 1.0f else 0.4f
            )
            if (member.isOnline) {
                binding.online.isVisible = true
                binding.avatar.colorFilter = null
            } else {
                binding.online.isVisible = false
                binding.avatar.colorFilter = offlineAvatarGrayscaleFilter
            }
        }

        fun fillMembersList(
            fragment: Fragment,
            binding: GroupListMembersListBinding,
            group: PeopleGroup,
            size: Float = 32.0f
        ) {
            //Scale it based on the layout size:
            val bindings = arrayOf(
                binding.avatar1,
                binding.avatar2,
                binding.avatar3,
                binding.avatar4,
                binding.avatar5,
                binding.avatar6
            )
            // Converts size from dp to pixels with the system display metrics and divides by the
            // first slot's current height; every other dimension is multiplied by this ratio.
            // Example: 32 dp at density 2 is 64 px, and a 96 px slot gives a scale of about 0.667.
            // A second call on the same binding reads the already scaled height, so the scale
            // becomes 1 and sizes do not compound.
            val scale =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size,
                    Resources.getSystem().displayMetrics
                ).toInt() / bindings[0].root.layoutParams.height.toFloat()
            //Scale ALL the group list members
            bindings.forEach { itBinding ->
                itBinding.root.layoutParams.height =
                    (itBinding.root.layoutParams.height * scale).toInt()
                itBinding.root.layoutParams.width =
                    (itBinding.root.layoutParams.width * scale).toInt()
                itBinding.online.layoutParams.height =
                    (itBinding.online.layoutParams.height * scale).toInt()
                itBinding.online.layoutParams.width =
                    (itBinding.online.layoutParams.width * scale).toInt()
                // Only margin-aware params carry a left margin, so other layout params keep their
                // spacing unscaled.
                itBinding.root.layoutParams.run {
                    if (this is ViewGroup.MarginLayoutParams) {
                        this.leftMargin = (this.leftMargin * scale).toInt()
                    }
                }
            }
            binding.avatarEllipsisShadow.layoutParams.height =
                (binding.avatarEllipsisShadow.layoutParams.height * scale).toInt()
            binding.avatarEllipsisShadow.layoutParams.width =
                (binding.avatarEllipsisShadow.layoutParams.width * scale).toInt()
            binding.avatarEllipsisShadow.layoutParams.run {
                if (this is ViewGroup.MarginLayoutParams) {
                    this.leftMargin = (this.leftMargin * scale).toInt()
                }
            }
            // The count text is laid over the shadow, so it takes the shadow's already scaled
            // size.
            binding.avatarEllipsisCount.layoutParams.height =
                binding.avatarEllipsisShadow.layoutParams.height
            binding.avatarEllipsisCount.layoutParams.width =
                binding.avatarEllipsisShadow.layoutParams.width
            // The text size is in sp. For the default 32, it is 12.8.
            binding.avatarEllipsisCount.textSize = size / 2.5f

            //Fill the active members in the group (if private, only use leaders not visitors)
            val members =
                if (!group.isPrivate || group.isJoined) group.orderedByOnlineMembers else group.orderedByOnlineLeaders
            // Counts the filled slots. It also marks where hiding starts and feeds the overflow
            // count below.
            var usedCount = 0

            // Fills at most six slots, in the list's order, from whichever member list was chosen
            // above.
            for (i in 0 until min(members.size, bindings.size)) {
                showOnlineAvatar(fragment, bindings[i], members[i], size)
                usedCount++
                if (usedCount >= bindings.size) {
                    //Only do this many
                    break
                }
            }
            // True only when all six slots are filled and the group reports at least six members.
            // Example: 10 members gives "+5", because the +1 counts one of the shown members
            // again. If membersCount is below the filled slots, no overflow badge appears.
            if (usedCount > bindings.size - 1 && usedCount <= group.membersCount) {
                //More members than slots, so show the count of the remaining members.
                val shadowParams = binding.avatarEllipsisShadow.layoutParams as RelativeLayout.LayoutParams
                // Places the shadow over the view with id avatar_5 so the count sits on top of
                // that slot.
                shadowParams.addRule(
                    RelativeLayout.ALIGN_LEFT,
                    R.id.avatar_5
                )
                binding.avatarEllipsisShadow.layoutParams = shadowParams
                binding.avatarEllipsisCount.text =
                    "+${group.membersCount - usedCount + 1}"
                binding.avatarEllipsisShadow.isVisible = true
                binding.avatarEllipsisCount.isVisible = true
            } else {
                binding.avatarEllipsisShadow.isVisible = false
                binding.avatarEllipsisCount.isVisible = false
            }

            //Hide the rest
            for (i in usedCount until bindings.size) {
                bindings[i].member.isVisible = false
            }

        }

        fun displayAvatar(
            fragment: Fragment,
            img: ImageView,
            member: PeopleAvatar,
            boxSizeDip: Float,
            opacity: Float = 1.0f
        ) {
            // The tag joins the user id and opacity. A repeat call with the same pair skips Glide,
            // so rebinding the same member does not reload. The tag is set before the load
            // finishes, so a failed load is not retried for the same pair.
            val desiredTag = "${member.peopleUserId}::$opacity"
            if (img.tag != desiredTag) {
                img.tag = desiredTag
                // The fallback shown on load error draws the initials at 45% of the box size. A
                // null avatarColor falls back to white.
                val err = TextDrawable(
                    member.nameInitials,
                    ThemeHelper.dipToPixels(boxSizeDip * 0.45f),
                    ThemeHelper.dipToPixels(boxSizeDip).toInt(),
                    Typeface.SANS_SERIF,
                    member.complementatyAvatarColor,
                    member.avatarColor ?: Color.WHITE
                )
                var request: RequestBuilder<Drawable> = Glide.with(fragment)
                    .load(member.avatar)
                    .error(err)
                    .centerCrop()
                // Only non-full opacity adds the alpha transformation, built from the fragment's
                // context, which must be attached.
                if (opacity != 1.0f) {
                    offlineAvatarAlphaTransformation =
                        AlphaTransformation(fragment.requireContext(), opacity)
                    request = request.transform(offlineAvatarAlphaTransformation)
                }
                request.into(img)
            }
        }
    }

    /**
     * The backing field is nullable so onDestroy can drop the view references; the getter throws
     * if it is used after that or before onCreate.
     */
    private var _binding: ActivityPeopleGroupDetailsBinding? = null
    private val binding get() = _binding!!
    private var _pendingRequestBottomSheetContext: PendingRequestBottomSheetContext? = null
    override val pendingRequestBottomSheetContext
        get() = _pendingRequestBottomSheetContext!!

    fun hidePendingRequest() = pendingRequestBottomSheetContext.hidePendingRequest()

    private var _viewModel: UserGroupViewModel? = null
    val viewModel get() = _viewModel!!

    private var fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>? = null
    private var userGroup: PeopleGroup? = null
    /**
     * If the group and joined flag are unchanged, only the stored reference is refreshed and the
     * current fragment stays. Other fields, such as the title used by inviteFriends, still update.
     */
    private val onPeopleGroupChange = Observer<PeopleGroup> { newGroup ->
        if (userGroup != null && newGroup != null && userGroup?.id == newGroup.id && userGroup?.isJoined == newGroup.isJoined) {
            //No state changed, so there's not a need to replace fragments
            userGroup = newGroup
            return@Observer
        }
        // A null group clears the stored group and keeps whatever fragment is showing.
        userGroup = newGroup
        if (userGroup == null) {
            return@Observer
        }
        //Start the right fragment based on the user's join state.
        val frag: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>
        val afterCommit: Runnable

        // A joined group gets the member view and any other state gets the outside view. Both
        // receive the activity's extras and resume the postponed enter transition once shown.
        if (userGroup!!.joinState == PeopleGroup.JOIN_STATE.JOINED) {
            //A group which is joined
            frag = MyGroupDetailsFragment.newInstance(
                this.intent.extras
            )
            afterCommit = Runnable { startPostponedEnterTransition() }
        } else {
            frag = OtherGroupDetailFragment.newInstance(
                this.intent.extras
            )
            afterCommit = Runnable { startPostponedEnterTransition() }
        }

        // Passing false removes every existing fragment, so switching join state replaces the
        // screen instead of stacking it.
        setContent(frag, false, afterCommit)
    }

    private val onErrorResultChange = Observer<ErrorResult> { err ->
        if (err == null) {
            return@Observer
        }
        // Null errors are ignored; others are shown as a snackbar with the cause and message.
        showErrorSnackbar(rootLayout, err.cause, err.message)
    }

    /**
     * The spinner is visible only while a request is RUNNING and hidden for every other status.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        binding.waitSpinnerProgressBar.root.isVisible = status == NetworkState.Status.RUNNING
    }

    override fun finish() {
        super.finish()
        // Pairs with the slide-in from the bottom set in onCreate, so the screen slides back down
        // when it closes.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)
        // The enter animation waits until the first group arrives and its fragment is committed.
        // If no group is ever delivered, it stays postponed.
        postponeEnterTransition()
        // The binding must exist before the panel context, which wraps the bottom sheet's root
        // view.
        _binding = ActivityPeopleGroupDetailsBinding.inflate(layoutInflater)
        //Setup the common panel status provider
        _pendingRequestBottomSheetContext = PendingRequestBottomSheetContext(
            binding.bottomSheetPeoplegroupsRequests.root
        )

        setContentView(binding.root)
    }

    override fun onDestroy() {
        // After this, binding, pendingRequestBottomSheetContext and viewModel throw if touched.
        super.onDestroy()
        //Clean up our bindings and view references.
        this._binding = null
        this._pendingRequestBottomSheetContext = null
        this._viewModel = null
    }

    override fun setArea(newArea: AbstractArea) {
        // The progress bar is themed even when the entry id extra is missing.
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
        // Without the entry id extra, neither super.setArea nor the view model runs, so viewModel
        // stays null and observers never fire.
        if (intent.hasExtra("com.vallenor.XTRA_ENTRY_ID")) {
            super.setArea(newArea)
            if (area is PeopleGroupsArea) {
                app!!.run {
                    val viewModelFactory = UserGroupViewModelFactory(
                        this@run,
                        church,
                        intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")!!
                    )
                    // Scoped to this activity, the provider returns the same view model across
                    // configuration changes. Observers are tied to the activity's lifecycle and
                    // stop at destroy.
                    _viewModel = ViewModelProvider(
                        this@PeopleGroupDetailsActivity,
                        viewModelFactory
                    ).get(UserGroupViewModel::class.java)
                    //Attach our lifecycle owner (this) to the view model
                    viewModel.group.observe(this@PeopleGroupDetailsActivity, onPeopleGroupChange)
                    viewModel.error.observe(this@PeopleGroupDetailsActivity, onErrorResultChange)
                    viewModel.networkStatus.observe(
                        this@PeopleGroupDetailsActivity,
                        onNetworkStateChange
                    )
                }
            }
        }
    }

    /**
     * Sets the orientation flag before showing, so each call decides the layout and does not keep
     * the last one.
     */
    fun showPendingRequest(forceHorizontal: Boolean = false) {
        pendingRequestBottomSheetContext.apply {
            showAsHorizontal = forceHorizontal
            this.showPendingRequests(
                this@PeopleGroupDetailsActivity,
                this@PeopleGroupDetailsActivity.intent?.extras
            )
        }
    }

    /**
     * Requires a loaded group, since `!!` throws before the first group arrives. Subject, plain
     * text and HTML each take the title, and the bodies also take the store URL for this package.
     */
    fun inviteFriends() {
        with(userGroup!!) {
            val subject = getString(R.string.peoplegroups_invite_subject, title)
            val text = getString(
                R.string.peoplegroups_invite_message_text, title,
                DeviceUtil.getPlayStoreAppUrl(packageName)
            )
            val html = getString(
                R.string.peoplegroups_invite_message_html, title,
                DeviceUtil.getPlayStoreAppUrl(packageName)
            )
            //Share the message
            ShareHelper(
                this@PeopleGroupDetailsActivity,
                R.string.peoplegroups_invite_title,
                subject,
                text,
                html,
                null,
                null
            ).share()
        }
    }

    /**
     * Remembers the fragment so onBackPressed can ask it first. With back history, the new
     * fragment is added on top with slide animations and can be popped.
     */
    fun setContent(
        fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
        addToBackHistory: Boolean, afterCommit: Runnable? = null
    ) {
        this.fragment = fragment
        val fragMgr = supportFragmentManager.beginTransaction()
        if (!addToBackHistory) {
            //Remove the current fragments when there's no back history
            supportFragmentManager.fragments.forEach {
                fragMgr.remove(it)
            }
        }
        if (addToBackHistory) {
            fragMgr.setCustomAnimations(
                R.anim.slide_in_right, R.anim.fade_out,
                0, R.anim.slide_out_right
            )
                .add(R.id.content, fragment)
                .addToBackStack(null)
        } else {
            fragMgr.replace(R.id.content, fragment)
        }
        // runOnCommit must be registered before commit() or the callback is never run. It refuses
        // a transaction on the back stack, so that one is run after executing it.
        if (!addToBackHistory) afterCommit?.run { fragMgr.runOnCommit(this) }
        fragMgr.commit()
        // executePendingTransactions runs the committed transaction right away, so the callback
        // sees the fragment already in place.
        if (addToBackHistory) afterCommit?.run {
            supportFragmentManager.executePendingTransactions()
            run()
        }
    }

    override fun onBackPressed() {
        // An open pending request panel takes the back press first, then the hosted fragment. Only
        // when neither handles it does the activity close.
        if (pendingRequestBottomSheetContext.onBackPressed()) return
        fragment?.run {
            if (this.onBackPressed()) return
        }
        super.onBackPressed()
    }
}

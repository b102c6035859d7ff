/*
 * Shows the details of a people group that the user sees from outside, using a view model taken
 * from the host PeopleGroupDetailsActivity. onCreateView inflates the binding, wires the close,
 * join and refresh controls, fetches the view model and then calls updateChurch, which themes the
 * screen and subscribes two observers. The group observer fills the banner, counts, description,
 * meeting, leaders and join-button visibility, and stores the group. The join-state observer then
 * restyles the join button, but only once a group and a church are known. previousJoinState is
 * shared by the join click handler and the join-state observer, and it is cleared along with the
 * view.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupOtherDetailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.StringUtils
import androidx.recyclerview.widget.RecyclerView

class OtherGroupDetailFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {


    /**
     * Holds the view binding only between onCreateView and onDestroyView; binding throws if read
     * outside that window.
     */
    private var _binding: FragmentGroupOtherDetailBinding? = null

    private val binding get() = _binding!!

    private var _recycler: RecyclerView? = null

    private val recycler get() = _recycler!!

    /**
     * Set in onCreateView from the host activity and cleared in onDestroyView, so viewModel throws
     * if read before or after the view exists.
     */
    private var _viewModel: UserGroupViewModel? = null

    val viewModel get() = _viewModel!!

    /**
     * Last group delivered by onGroupChange; the join-state observer reads its title, meeting,
     * open and private flags.
     */
    private var group: PeopleGroup? = null

    /**
     * Last join state the UI was drawn for; null means nothing has been drawn yet for the current
     * view. The click handler reads it to decide whether a join may start.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    /**
     * Built on first use, which needs owner to be non-null; the LEAVING and JOINING states share
     * the same drawable.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }

    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        val animation = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!
        // Restarting from onAnimationEnd makes the one-shot vector animation loop until the button
        // icon is replaced.
        animation.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                (drawable as? Animatable)?.start()
            }
        })
        return animation
    }


    /**
     * Starts a join only when a church is set and the last drawn state is NOT_JOINED; taps while
     * joined, pending or in progress do nothing.
     */
    private fun onJoinButtonClick() {
        church?.also {
            if (previousJoinState == PeopleGroup.JOIN_STATE.NOT_JOINED) {
                viewModel.join()
            }
        }
    }


    /**
     * Ignores a repeated state. It also skips everything while group or church is null, which
     * leaves previousJoinState untouched so a later, different state is still applied.
     */
    private val onGroupJoinStateChange: Observer<PeopleGroup.JOIN_STATE> =
        Observer<PeopleGroup.JOIN_STATE> { newState ->

            if (previousJoinState != newState && group != null && church != null) {
                // True only when a state was already drawn for this view. The first value
                // delivered after the view is created (previousJoinState null) therefore shows no
                // snackbar, while a change such as NOT_JOINED to JOINED does.
                val firstCreate = previousJoinState != null

                // Recorded before the UI work, so the click handler sees the new state right away.
                previousJoinState = newState

                when (newState) {
                    PeopleGroup.JOIN_STATE.JOINED -> { //joined
                        binding.joinButton.icon =
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_checkmark_24,
                                null
                            )
                        binding.joinButton.setText(R.string.peoplegroups_other_joined_button)


                        // For members, the meeting card is shown only when the group has a
                        // meeting.
                        if (group!!.meeting != null) {
                            binding.meetingCard.visibility = View.VISIBLE
                        } else {
                            binding.meetingCard.visibility = View.GONE
                        }



                        if (firstCreate) {
                            owner!!.showSnackBar(
                                getString(R.string.peoplegroups_other_join_sucess_title),
                                getString(R.string.peoplegroups_other_join_sucess_message,
                                    group!!.title)
                            )
                        }

                    }
                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> { //waiting to be accepted.
                        binding.joinButton.icon =
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_pending_16,
                                null
                            )
                        binding.joinButton.setText(R.string.peoplegroups_other_pending_approval_button)

                        if (firstCreate) {
                            owner!!.showSnackBar(
                                getString(R.string.peoplegroups_other_join_pending_request_sucess_title),
                                getString(R.string.peoplegroups_other_join_pending_request_sucess_message,
                                    group!!.title)
                            )
                        }

                    }
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> { //not a member.
                        binding.joinButton.icon =
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_add_black_24dp,
                                null
                            )
                        // JOINING hid the meeting card and showed the button. Restore both from the
                        // group.
                        binding.meetingCard.visibility =
                            if (group!!.meeting != null) View.VISIBLE else View.GONE
                        // Button visibility follows the group's open flag, and private groups get
                        // the request-to-join wording.
                        binding.joinButton.visibility =
                            if (group!!.isOpen) View.VISIBLE else View.GONE
                        binding.joinButton.setText(
                            if (group!!.isPrivate)
                                R.string.peoplegroups_other_request_join_button
                            else
                                R.string.peoplegroups_other_join_button
                        )

                    }
                    // LEAVING and JOINING both swap the icon for the looping spinner and blank the
                    // label until the next state arrives.
                    PeopleGroup.JOIN_STATE.LEAVING -> {

                        binding.joinButton.icon = loadAnimation
                        loadAnimation.start()
                        binding.joinButton.text = ""
                    }

                    PeopleGroup.JOIN_STATE.JOINING -> {
                        // JOINING hides the meeting card and forces the button visible, so the
                        // spinner shows even on a group that is not open.
                        binding.meetingCard.visibility = View.GONE
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.icon = loadAnimation
                        loadAnimation.start()
                        binding.joinButton.text = ""
                    }
                    else -> {
                        //nothing for now
                    }
                }


            }
        }

    /**
     * Null values are ignored. Besides filling the views, this stores the group for the join-state
     * observer, which does nothing until this has run.
     */
    private val onGroupChange: Observer<PeopleGroup> =
        Observer<PeopleGroup> { it ->

            it?.also {
                group = it

                (if (StringUtils.isNotBlank(it.imageURL)) {
                    Glide.with(this).load(it.imageURL)
                } else {
                    Glide.with(this).load(R.drawable.bg_groups_default)
                })
                    .centerCrop()
                    .into(binding.banner)

                binding.toolbar.title = it.title

                // The count is passed twice: once to pick the plural form and once as the format
                // argument, so 3 picks the plural form for three and fills in 3. The result is
                // parsed as HTML, so the plural strings may carry markup.
                binding.membersCount.text =
                    HtmlCompat.fromHtml(getQuantityString(
                        R.plurals.peoplegroups_details_members_count,
                        it.membersCount,
                        it.membersCount),
                        HtmlCompat.FROM_HTML_MODE_COMPACT)

                if (it.isPrivate) {
                    binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
                    binding.privateGroupLock.visibility = View.VISIBLE
                } else {
                    binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
                    binding.privateGroupLock.visibility = View.GONE
                }

                // A helper on the activity fills the members row from this group.
                PeopleGroupDetailsActivity.fillMembersList(this,
                    binding.membersList,
                    it)

                if (StringUtils.isNotBlank(it.summary)) {
                    binding.descriptionCard.visibility = View.VISIBLE
                    binding.description.setText(it.summary)
                } else {
                    binding.descriptionCard.visibility = View.GONE
                }


                // Runs on every group update and can override the meeting-card visibility set by
                // the join-state observer; whichever observer runs later decides.
                if (it.meeting != null) {
                    binding.meetingCard.visibility = View.VISIBLE
                    binding.meetingInfo.setText(it.meetingString)
                } else {
                    binding.meetingCard.visibility = View.GONE
                }


                if (!it.leaders.isEmpty()) {
                    binding.leadersCard.visibility = View.VISIBLE

                    // A new adapter is built on each update rather than updating the old one.
                    binding.groupLeaders.adapter =
                        GroupsDetailsLeadersListAdapter(this@OtherGroupDetailFragment,
                            it.leaders
                        )

                } else {
                    binding.leadersCard.visibility = View.GONE
                }


                // The join-state observer also sets this for NOT_JOINED and JOINING; whichever
                // runs last wins.
                if (it.isOpen) {
                    binding.joinButton.visibility = View.VISIBLE
                } else {
                    binding.joinButton.visibility = View.GONE
                }

            }
        }

    /**
     * Requires a non-null church because of newChurch!!. Themes the toolbar scrim, join button,
     * veil and refresh spinner from the church color, then subscribes both observers to the view
     * lifecycle, so LiveData delivers the current group and join state once the view is started.
     * viewModel must already be set when this runs.
     */
    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)

        binding.toolbarLayout.setContentScrimColor(
            ColorUtil.setAlpha(newChurch!!.themeColor,
                0.7f)
        )

        themeHelper.setChurchButtonInverseTheme(binding.joinButton)
        binding.veil.setColorFilter(newChurch.themeColor, PorterDuff.Mode.SRC_IN)


        viewModel.group.observe(viewLifecycleOwner, onGroupChange)
        viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)

        binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
        binding.swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once; the refreshed data comes back through the group
            // observer, not through this listener.
            binding.swipeRefresh.isRefreshing = false
            viewModel.refreshGroup()
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupOtherDetailBinding.inflate(inflater, container, false)

        // The close item's action view finishes the host activity; actionView!! assumes the menu
        // item declares one.
        binding.toolbar.menu.findItem(R.id.menu_close).actionView!!
            .setOnClickListener {
                (owner!! as PeopleGroupDetailsActivity).finish()
            }

        _recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        recycler.setClipChildren(false)

        binding.joinButton.setOnClickListener {
            onJoinButtonClick()
        }

        // Must run before updateChurch, which observes this view model's LiveData.
        _viewModel = (owner!! as PeopleGroupDetailsActivity).viewModel

        updateChurch(church)

        return binding.root
    }


    /**
     * Resetting previousJoinState makes the first state delivered to a recreated view count as
     * initial: it is redrawn even if unchanged, and it shows no snackbar.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        previousJoinState = null

        _recycler = null

        _viewModel = null
    }

    companion object {
        private val TAG = OtherGroupDetailFragment::class.java.simpleName

        private const val DEBUG = false

        /**
         * The Bundle becomes the fragment's arguments as given; null leaves it with no arguments.
         */
        fun newInstance(args: Bundle?): OtherGroupDetailFragment {
            val fragment = OtherGroupDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }


}

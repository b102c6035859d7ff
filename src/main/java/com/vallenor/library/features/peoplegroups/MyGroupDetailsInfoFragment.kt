/*
 * Shows the details of a group the user belongs to, and lets a leader edit its name, privacy,
 * description and meeting. The fragment takes its view model from the owning activity. It only
 * starts observing once a church is known, which happens through updateChurch, called at the end
 * of onCreateView. Group emissions fill the cards and cache the group. Join-state emissions drive
 * the leave and save buttons and their looping progress icon. The edit button flips editMode,
 * which swaps the read-only views for input fields. Save sends a UpdateGroupDataDTO with only the
 * changed fields, and a SAVED state flips edit mode back.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TimePicker

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsInfoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.Animation
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date

class MyGroupDetailsInfoFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    companion object {
        /**
         * Kept false, so the log line in onTimeSet is skipped.
         */
        private const val DEBUG = false
        private val TAG = MyGroupDetailsInfoFragment::class.java.simpleName

        /**
         * The given bundle, null included, becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle?) = MyGroupDetailsInfoFragment().apply {
            arguments = args
        }
    }

    /**
     * Assigned in onCreateView from the owning activity before updateChurch registers the
     * observers; reading it earlier throws.
     */
    lateinit var viewModel: UserGroupViewModel
    /**
     * Null emissions are ignored; a non-null group is cached so the edit and save paths can
     * compare the inputs against it.
     */
    private val onGroupChange = Observer<PeopleGroup> { data ->
        data?.let {
            group = it

            // Only leaders see the edit button.
            binding.editButton.visibility = if (it.amILeader) View.VISIBLE else View.GONE

            binding.name.text = it.title

            // A private group gets a leading icon on its title; a public one has every compound
            // drawable cleared.
            if (it.isPrivate) {
                binding.privateTitle.text = getString(R.string.peoplegroups_details_private_group)
                binding.privateTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_private, null),
                    null, null, null
                )
                binding.privateDescription.text = getString(R.string.peoplegroups_details_private_group_description)
            } else {
                binding.privateTitle.text = getString(R.string.peoplegroups_details_public_group)
                binding.privateTitle.setCompoundDrawables(null, null, null, null)
                binding.privateDescription.text = getString(R.string.peoplegroups_details_public_group_description)
            }

            if (StringUtils.isNotBlank(it.summary)) {
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.text = it.summary
            } else {
                binding.descriptionCard.visibility = View.GONE
            }

            // The edit fields are filled even while hidden, so entering edit mode shows the
            // current meeting values.
            if (it.meeting != null) {
                binding.meetingCard.visibility = View.VISIBLE
                binding.meetingInfo.visibility = View.VISIBLE
                binding.meetingInfo.text = it.meetingString
                binding.editMeetingInfoDay.visibility = View.GONE
                binding.editMeetingInfoTime.visibility = View.GONE
                binding.editMeetingInfoFrequency.visibility = View.GONE

                // The meeting's day and frequency are looked up as keys in the GroupMeeting maps;
                // a key missing from a map makes the !! throw.
                binding.editMeetingInfoDay.editText!!.setText(getString(GroupMeeting.weekDays[it.meeting!!.day]!!))
                binding.editMeetingInfoTime.text = DateFormat.getTimeFormat(context).format(it.meeting!!.getTimeAsDate())
                // The picker keeps a reference to this button and writes the chosen time back into
                // its text.
                binding.editMeetingInfoTime.setOnClickListener {
                    TimePickerFragment(binding.editMeetingInfoTime).show(parentFragmentManager, "timePicker")
                }
                binding.editMeetingInfoFrequency.editText!!.setText(getString(GroupMeeting.frequency[it.meeting!!.frequency]!!))
            } else {
                binding.meetingCard.visibility = View.GONE
            }

            if (it.leaders.isNotEmpty()) {
                binding.leadersCard.visibility = View.VISIBLE
                // A new adapter is created on every group emission.
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, it.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }
        }
    }
    /**
     * Repeated states are skipped, and nothing happens until both the group and the church are
     * known; a state that arrives earlier is not recorded in previousJoinState.
     */
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE> { joinState ->
        if (previousJoinState != joinState && group != null && church != null) {
            previousJoinState = joinState
            // The leave button stays hidden until the first handled join state.
            binding.leaveButton.visibility = View.VISIBLE
            when (joinState) {
                // NOT_JOINED is handled here as the result of a finished leave, so it also shows a
                // success snackbar.
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    binding.leaveButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                    binding.leaveButton.text = getString(R.string.peoplegroups_details_info_group_left_button)

                    (owner as PeopleGroupDetailsActivity).showSnackBar(
                        getString(R.string.peoplegroups_details_info_leave_success_title),
                        getString(R.string.peoplegroups_details_info_leave_success_message, group!!.title)
                    )
                }
                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    binding.leaveButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                    binding.leaveButton.text = getString(R.string.peoplegroups_details_info_pending_approval_button)
                }
                // JOINING and LEAVING share the single loadAnimation drawable, which keeps looping
                // through its end callback.
                PeopleGroup.JOIN_STATE.JOINING -> {
                    binding.leaveButton.icon = loadAnimation
                    binding.leaveButton.text = ""
                    loadAnimation.start()
                }
                PeopleGroup.JOIN_STATE.JOINED -> {
                    binding.leaveButton.icon = null
                    binding.leaveButton.text = getString(R.string.peoplegroups_details_info_leave_group_button)
                }
                PeopleGroup.JOIN_STATE.LEAVING -> {
                    binding.leaveButton.icon = loadAnimation
                    binding.leaveButton.text = getString(R.string.peoplegroups_details_info_leaving_button)
                    loadAnimation.start()
                }
                // The saving states change the save button instead of the leave button.
                PeopleGroup.JOIN_STATE.SAVING -> {
                    binding.saveButton.icon = loadAnimation
                    binding.saveButton.text = ""
                    loadAnimation.start()
                }
                PeopleGroup.JOIN_STATE.SAVE_ERROR -> {
                    binding.saveButton.icon = null
                    binding.saveButton.text = getString(R.string.save)
                    loadAnimation.stop()
                }
                // Saving starts from edit mode, so calling onEditButtonClick here toggles the form
                // back to the read-only view.
                PeopleGroup.JOIN_STATE.SAVED -> {
                    binding.saveButton.icon = null
                    binding.saveButton.text = getString(R.string.save)
                    loadAnimation.stop()
                    (owner as PeopleGroupDetailsActivity).showSnackBar(
                        getString(R.string.peoplegroups_details_info_update_success_title),
                        getString(R.string.peoplegroups_details_info_update_success_message)
                    )
                    onEditButtonClick()
                }
                else -> { /*ignore*/}
            }
        }
    }

    /**
     * Lazy, because the drawable needs the attached owner; one instance is shared by the leave and
     * save buttons.
     */
    private val loadAnimation by lazy { createLoadAnimation() }

    /**
     * Labels keep the iteration order of their maps; onSaveButtonClick turns a chosen label's
     * index back into the key at the same position.
     */
    private val weekDaysLabels: Array<String> by lazy { initWeekDayLabels() }
    private val frequencyLabels: Array<String> by lazy { initFrequencyLabels() }
    /**
     * The values here supply the frequency dropdown labels, while saving reads its keys from
     * GroupMeeting.frequency.
     */
    val frequency: Map<String, Int> = mapOf(
        "not_specified" to R.string.peoplegroups_details_meeting_frequency_selector_notspecified,
        "weekly" to R.string.peoplegroups_details_meeting_frequency_selector_weekly,
        "biWeekly" to R.string.peoplegroups_details_meeting_frequency_selector_biWeekly,
        "monthly" to R.string.peoplegroups_details_meeting_frequency_selector_monthly
    )

    /**
     * Changed only by onEditButtonClick, which flips it on each call.
     */
    private var editMode = false

    /**
     * Each access builds a new animator from the Animation helpers.
     */
    private val meetingCardAnimator get() = Animation.showHide(binding.meetingCard)
    private val leadersCardAnimator get() = Animation.showHide(binding.leadersCard)
    private val buttonsAnimator get() = Animation.swap(binding.leaveButton, binding.saveButton)

    private var group: PeopleGroup? = null
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    private var _binding: FragmentGroupMyDetailsInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    private var _recycler: RecyclerView? = null
    private val recycler get() = _recycler!!

    /**
     * Both the owner and the created drawable are force-unwrapped, so this throws if either is
     * null.
     */
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        return AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!.apply {
            // restart the loading animation each time it ends so it loops
            registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    (drawable as? AnimatedVectorDrawableCompat)?.start()
                }
            })
        }
    }

    private fun initFrequencyLabels() = frequency.values.map { getString(it) }.toTypedArray()
    private fun initWeekDayLabels() = GroupMeeting.weekDays.values.map { getString(it) }.toTypedArray()

    /**
     * Entering edit mode turns off swipe refresh, so a refresh cannot run during the edit. It
     * fills the inputs from the cached group, which must already be loaded because of group!!.
     * Leaving edit mode restores the read-only views.
     */
    private fun onEditButtonClick() {
        editMode = !editMode
        binding.swipeRefresh.isRefreshing = false
        if (editMode) {
            binding.swipeRefresh.isEnabled = false
            binding.editButton.text = getString(R.string.cancel)
            binding.name.visibility = View.GONE
            binding.editName.visibility = View.VISIBLE
            binding.editName.editText!!.setText(group?.title)
            binding.editName.requestFocus()
            binding.privateDescription.visibility = View.GONE
            binding.privateSwitchContainer.visibility = View.VISIBLE
            binding.privateSwitch.isChecked = group?.isPrivate ?: false
            if (group!!.meeting != null) {
                binding.meetingInfo.visibility = View.GONE
                binding.editMeetingInfoDay.visibility = View.VISIBLE
                binding.editMeetingInfoTime.visibility = View.VISIBLE
                binding.editMeetingInfoFrequency.visibility = View.VISIBLE

                (binding.editMeetingInfoDay.editText as MaterialAutoCompleteTextView).apply {
                    setAdapter(ArrayAdapter(requireContext(), R.layout.dropdownitem_single_line, weekDaysLabels))
                }

                (binding.editMeetingInfoFrequency.editText as MaterialAutoCompleteTextView).apply {
                    setAdapter(ArrayAdapter(requireContext(), R.layout.dropdownitem_single_line, frequencyLabels))
                }
            }
            binding.descriptionCard.visibility = View.VISIBLE
            binding.description.visibility = View.GONE
            binding.editDescription.visibility = View.VISIBLE
            binding.editDescription.editText!!.setText(group?.summary)
            // While editing, the leaders card is hidden and the leave/save swap animator is
            // hidden.
            leadersCardAnimator.hide()
            buttonsAnimator.hide()
        } else {
            binding.swipeRefresh.isEnabled = true
            DeviceUtil.hideSoftKeyboard(owner)
            binding.editButton.text = getString(R.string.edit)
            binding.name.visibility = View.VISIBLE
            binding.editName.visibility = View.GONE
            binding.privateDescription.visibility = View.VISIBLE
            binding.privateSwitchContainer.visibility = View.GONE
            binding.meetingInfo.visibility = View.VISIBLE
            binding.editMeetingInfoDay.visibility = View.GONE
            binding.editMeetingInfoTime.visibility = View.GONE
            binding.editMeetingInfoFrequency.visibility = View.GONE
            // Leaving edit mode hides the description card again when the cached summary is blank.
            binding.descriptionCard.visibility = if (StringUtils.isNotBlank(group?.summary)) View.VISIBLE else View.GONE
            binding.description.visibility = View.VISIBLE
            binding.editDescription.visibility = View.GONE
            binding.saveButton.visibility = View.VISIBLE
            leadersCardAnimator.show()
            buttonsAnimator.show()
        }
    }

    /**
     * Leaving is offered only while the state is JOINED. On confirm, viewModel.leave runs, and its
     * progress comes back through the joinStatus observer.
     */
    private fun onLeaveButtonClick() {
        if (church != null && previousJoinState == PeopleGroup.JOIN_STATE.JOINED) {
            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.peoplegroups_confirm_dialog_title)
                .setMessage(getString(R.string.peoplegroups_details_info_leave_group_dialog_message, group!!.title))
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.peoplegroups_details_info_leave_group_dialog_confirm_button) { _, _ ->
                    viewModel.leave()
                }

            (owner as PeopleGroupDetailsActivity).showDialog(dialogBuilder)
        }
    }

    /**
     * Each field left as it was is sent as null. For example, if only the description changed,
     * name, groupAccess and meeting stay null and only the new description text is sent.
     */
    private fun onSaveButtonClick() {
        if (church != null) {
            DeviceUtil.hideSoftKeyboard(owner)
            var name: String? = binding.editName.editText!!.text.toString()
            var description: String? = binding.editDescription.editText!!.text.toString()
            val groupIsPrivate = binding.privateSwitch.isChecked

            val meeting = if (group?.meeting != null) {
                // The selected label's index is used to pick the key at the same position. For
                // example, the third label maps to the third key of GroupMeeting.weekDays. Text
                // that matches no label gives index -1, and the list lookup throws.
                val day = ArrayList(GroupMeeting.weekDays.keys)[weekDaysLabels.indexOf(binding.editMeetingInfoDay.editText!!.text.toString())]
                // The button text is parsed with the locale's time format, then reformatted with
                // GroupMeeting.parser for the DTO.
                val time = GroupMeeting.parser.format(DateFormat.getTimeFormat(requireContext()).parse(binding.editMeetingInfoTime.text.toString()))
                val frequency = ArrayList(GroupMeeting.frequency.keys)[frequencyLabels.indexOf(binding.editMeetingInfoFrequency.editText!!.text.toString())]
                GroupMeetingDTO(dayOfWeek = day, time = time, frequency = frequency)
            } else null

            if (name == group?.title) {
                name = null
            }
            if (description == group?.summary) {
                description = null
            }

            // A switch that matches the current privacy sends null. For example, a private group
            // with the switch turned off becomes PUBLIC.
            val accessLevel = if (groupIsPrivate != null && groupIsPrivate == group?.isPrivate) {
                null
            } else if (groupIsPrivate) {
                GroupAccess.PRIVATE
            } else {
                GroupAccess.PUBLIC
            }

            val update = UpdateGroupDataDTO(name = name, description = description, groupAccess = accessLevel, meeting = if (meeting == (group?.meeting ?: meeting)) null else meeting)
            // With nothing changed, no request is made and the form just returns to the read-only
            // view.
            if (update.name == null && update.description == null && update.groupAccess ==null && update.meeting == null) {
                onEditButtonClick()
            } else {
                viewModel.updateGroup(update)
            }
        }
    }

    /**
     * Ignored for a null church. LiveData lets the same observer be registered again with the same
     * view lifecycle owner, so repeated calls do not duplicate the observers.
     */
    override fun updateChurch(newChurch: Church?) {
        if (newChurch != null && binding != null) {
            super.updateChurch(newChurch)
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)

            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            binding.swipeRefresh.setOnRefreshListener {
                // The spinner is stopped at once; fresh data arrives through the group observer.
                binding.swipeRefresh.isRefreshing = false
                viewModel.refreshGroup()
            }
        }
    }

    /**
     * The edit, leave and save buttons start hidden and are revealed by the observers or by edit
     * mode.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailsInfoBinding.inflate(inflater, container, false)
        _recycler = binding.groupLeaders

        recycler.setHasFixedSize(true)
        recycler.clipChildren = false

        binding.editButton.visibility = View.GONE
        binding.editButton.setOnClickListener { onEditButtonClick() }
        binding.leaveButton.visibility = View.GONE
        binding.leaveButton.setOnClickListener { onLeaveButtonClick() }
        binding.saveButton.visibility = View.GONE
        binding.saveButton.setOnClickListener { onSaveButtonClick() }

        // The view model must be set before updateChurch, which observes its LiveData.
        viewModel = (owner as PeopleGroupDetailsActivity).viewModel
        updateChurch(church)

        return binding.root
    }

    /**
     * Clearing the references drops the destroyed view hierarchy; binding cannot be used after
     * this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler = null
    }

    /**
     * The button defaults to null because a system-recreated dialog is built without arguments.
     */
    class TimePickerFragment(val editMeetingInfoTime: MaterialButton? = null) : DialogFragment(), TimePickerDialog.OnTimeSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A picker restored by the system has lost its button, so it closes.
            if (editMeetingInfoTime == null) return super.onCreateDialog(savedInstanceState).also { dismiss() }
            // The current button text is parsed back into a time so the dialog opens at the hour
            // and minute already shown.
            val time = LocalDateTime.ofInstant(DateFormat.getTimeFormat(context).parse(editMeetingInfoTime.text.toString()).toInstant(), ZoneId.systemDefault())
            return TimePickerDialog(activity, this, time.hour, time.minute, DateFormat.is24HourFormat(activity))
        }

        override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
            // The picked hour and minute are placed on a fixed calendar day in the system zone,
            // giving a Date the locale time formatter can print.
            val dateTime = LocalTime.of(hourOfDay, minute).atDate(LocalDate.of(2021, 1, 1)).atZone(ZoneId.systemDefault()).toInstant()
            val time = Date.from(dateTime)
            if (DEBUG) Log.d(TAG, "onTimeSet() hourOfDay: $hourOfDay, minute: $minute, time: $time, text: ${DateFormat.getTimeFormat(context).format(time)}")
            editMeetingInfoTime!!.text = DateFormat.getTimeFormat(context).format(time)
        }
    }
}

/*
 * Shows and edits the notification settings of one chat: muting for a chosen period or
 * indefinitely, and the mentions checkbox shown while muted. When the view exists and a church is
 * known, updateChurch wires the listeners and, for identified users only, observes the chat from
 * the area's view model and the chat's ChatSettings row from the database. Every change (a mute
 * choice from the context menu, unmuting, the checkbox, or an expired mute noticed by the settings
 * observer) goes through updateOrInsertSettings. The database write then re-emits through the
 * LiveData, and onSettingsChange redraws the controls. The settings and chat fields hold the
 * latest emissions, so clicks before the first settings emission do nothing.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatNotificationSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.DateUtils
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A must be both an AbstractArea and a ChatAwareArea; the latter supplies the view model lookup
 * and chat client used in setupViewModel and the default settings row.
 */
class ChatNotificationSettingsFragment<A> : AbstractFragment<A, LibAbstractActivity<*>>()
        where A : AbstractArea, A : ChatAwareArea {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentChatNotificationSettingsBinding? = null
    /**
     * Kept so its observer can be removed when the user stops being identified.
     */
    private var settingsLiveData: LiveData<ChatSettings>? = null
    /**
     * Also serves as the once-only guard in setupViewModel; it is reset on view destruction so a
     * new view observes again.
     */
    var _chatViewModel: AbstractChatRoomViewModel? = null

    private val binding
        get() = _binding!!

    private val chatId: String
        get() = requireArguments().getString(LibApplication.XTRA_ENTRY_ID)!!

    /**
     * Last non-null chat emitted by the view model; updateOrInsertSettings requires it.
     */
    var chat: Chat? = null
    /**
     * Last settings emission; unmuting and the checkbox mutate this object in place before saving
     * it.
     */
    private var settings: ChatSettings? = null

    val chatViewModel: AbstractChatRoomViewModel
        get() = _chatViewModel!!

    /**
     * A mutedFor of 0 means not muted, so the click opens the duration menu; any other value
     * unmutes by clearing both fields.
     */
    private fun onMuteButtonClick() {
        settings?.let {
            if (it.mutedFor == 0) {
                binding.muteButton.showContextMenu()
            } else {
                it.mutedFor = 0
                it.mutedUntil = null
                updateOrInsertSettings(it)
            }
        }
    }

    private fun onMentionsCheked(isChecked: Boolean) {
        settings?.let {
            it.allowMentions = isChecked
            updateOrInsertSettings(it)
        }
    }

    /**
     * Null churches and calls made before the view exists are ignored. This can run on every
     * church change, so listeners are reassigned and setupViewModel relies on its own guard
     * against duplicate observers.
     */
    override fun updateChurch(newChurch: Church?) {
        newChurch?.let {
            if (_binding != null) {
                super.updateChurch(it)

                themeHelper.setChurchButtonInverseTheme(binding.muteButton)

                binding.muteButton.setOnClickListener { onMuteButtonClick() }
                binding.allowMentionsCheckbox.setOnCheckedChangeListener { _, isChecked ->
                    onMentionsCheked(isChecked)
                }

                setupViewModel()
            }
        }
    }

    /**
     * Identified users get both observers attached once; otherwise both are detached and dropped,
     * so a later call can attach them again.
     */
    private fun setupViewModel() {
        // CHECK FOR AUTH
        if (application?.tHubUtils?.isIdentified() == true) {
            area?.let {
                if (_chatViewModel == null) {
                    _chatViewModel = it.getChatRoomViewModelViewModel(chatId)
                    // Observing with viewLifecycleOwner ties both observers to the current view's
                    // lifetime.
                    chatViewModel.chat.observe(viewLifecycleOwner, onChatChange)

                    settingsLiveData =
                        application!!.database.chatSettingsDao().findById(it.getChatClient(), chatId)
                    settingsLiveData?.observe(viewLifecycleOwner, onSettingsChange)
                }
            }
        } else {
            _chatViewModel?.chat?.removeObserver(onChatChange)
            _chatViewModel = null

            settingsLiveData?.removeObserver(onSettingsChange)
            settingsLiveData = null
        }
    }

    /**
     * Runs on the main dispatcher but does both calls on IO, in order: the subscription is updated
     * before the row is written. church and chat must already be non-null.
     */
    private fun updateOrInsertSettings(updatedSettings: ChatSettings) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                application!!.chatsNotificationUtils.updateSubscription(
                    church!!,
                    chat!!,
                    updatedSettings
                )
                application!!.database.chatSettingsDao().insertAll(updatedSettings)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_mute_1hr, R.id.menu_mute_4hrs, R.id.menu_mute_8hrs,
            R.id.menu_mute_24hrs, R.id.menu_mute_always -> {
                settings?.let {
                    // Durations come from the map, for example menu_mute_4hrs gives 14400 s and
                    // mutedUntil = now + 14400 s; menu_mute_always gives -1 and a null mutedUntil.
                    // The one-hour fallback covers an id missing from the map.
                    val duration = menuMutedForDurationInSeconds[item.itemId] ?: ONE_HOUR_IN_SECONDS
                    // Saves a copy instead of mutating settings, and resets allowMentions to true
                    // for each new mute.
                    val updatedChat = it.copy(
                        mutedFor = duration.toInt(),
                        // Duration <= 0 means always mute.
                        mutedUntil = if (duration > 0) ZonedDateTime.now()
                            .plusSeconds(duration) else null,
                        allowMentions = true,
                    )
                    updateOrInsertSettings(updatedChat)
                }
            }
            else -> return super.onContextItemSelected(item)
        }
        // Reports the mute items as handled; all other items go to the superclass.
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = MenuInflater(activity)
        when (v.id) {
            // Only the mute button gets this menu; it is registered only while the chat is
            // unmuted.
            R.id.mute_button -> {
                inflater.inflate(R.menu.menu_chat_notifications_settings_mute, menu)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatNotificationSettingsBinding.inflate(inflater, container, false)
        updateChurch(church)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _chatViewModel = null
    }

    /**
     * When isMuted is false, it shows the mute label, enables the duration menu and hides the time
     * line and the checkbox. When muted, it either clears an expired mute or shows the remaining
     * time and the checkbox.
     */
    private val onSettingsChange = Observer<ChatSettings> { newSettings ->
        application!!.database.chatSettingsDao()
        newSettings?.let {
            settings = it
            if (!it.isMuted) {
                binding.muteButton.setText(R.string.chat_settings_mute)
                registerForContextMenu(binding.muteButton)
                binding.mutedUntilTime.visibility = View.GONE

                binding.allowMentionsCheckbox.visibility = View.GONE
                binding.allowMentionsCheckbox.isChecked = true
            } else {
                // It is muted but time expired.
                val now = ZonedDateTime.now()
                // A null mutedUntil falls back to now, which is not before now, so a null
                // mutedUntil never counts as expired. Setting mutedFor to 0 and saving makes the
                // next emission render the unmuted state.
                if ((it.mutedUntil ?: now).isBefore(now)) {
                    it.mutedFor = 0
                    updateOrInsertSettings(it)
                } else {
                    // While muted, the button's click unmutes instead of offering durations.
                    unregisterForContextMenu(binding.muteButton)
                    // -1 is the indefinite value stored by menu_mute_always.
                    if (it.mutedFor != -1) {
                        binding.muteButton.text = getString(
                            R.string.chat_settings_muted_for,
                            DateUtils.formatRelativeDateTimeUntil(requireContext(), it.mutedUntil ?: now)
                        )

                        val mutedUntil = it.mutedUntil ?: now
                        binding.mutedUntilTime.visibility = View.VISIBLE
                        binding.mutedUntilTime.text = getString(
                            R.string.chat_settings_mute_until_time,
                            DateUtils.getRelativeZonedDateTimeString(requireContext(), mutedUntil)
                        )
                    } else {
                        // INVISIBLE, unlike GONE, keeps the line's space in the layout.
                        binding.muteButton.setText(R.string.chat_settings_muted)
                        // No until say because it is forever.
                        binding.mutedUntilTime.visibility = View.INVISIBLE
                    }
                    // Only a log line; it changes no state.
                    Log.i("test", "is mentions enabled toggle? ${it.allowMentions}")
                    binding.allowMentionsCheckbox.visibility = View.VISIBLE
                    binding.allowMentionsCheckbox.isChecked = it.allowMentions
                }
            }
        } ?: run {
            // Settings are not set, so there's no record for this chat yet.
            // We should insert muted = false for this chat.
            updateOrInsertSettings(
                ChatSettings(
                    area!!.getChatClient(),
                    chatId,
                    church!!.organizationId!!,
                    church!!.id,
                    0,
                    null,
                    false
                )
            )
        }
    }

    /**
     * Null emissions leave the previous chat in place.
     */
    private val onChatChange = Observer<Chat?> { newChat ->
        newChat?.let {
            chat = it
        }
    }

    companion object {
        private const val DEBUG = false
        @Suppress("unused")
        private val TAG = ChatNotificationSettingsFragment::class.java.simpleName

        @Suppress("Unused")
        fun newInstance(args: Bundle?): ChatNotificationSettingsFragment<GroupsChatsArea> =
            ChatNotificationSettingsFragment<GroupsChatsArea>().apply {
                arguments = args
            }

        private const val ONE_HOUR_IN_SECONDS = 3600L

        /**
         * Maps each menu item to its duration in seconds; -1 marks an indefinite mute and leads to
         * a null mutedUntil.
         */
        private val menuMutedForDurationInSeconds = mapOf(
            R.id.menu_mute_1hr to 1 * ONE_HOUR_IN_SECONDS,
            R.id.menu_mute_4hrs to 4 * ONE_HOUR_IN_SECONDS,
            R.id.menu_mute_8hrs to 8 * ONE_HOUR_IN_SECONDS,
            R.id.menu_mute_24hrs to 24 * ONE_HOUR_IN_SECONDS,
            R.id.menu_mute_always to -1L
        )

        /**
         * The last entry is 365 × 24 × 3600 × 10 = 315,360,000 seconds.
         */
        val muteTimesInSecondsRanges = listOf(
            1 * ONE_HOUR_IN_SECONDS,
            4 * ONE_HOUR_IN_SECONDS,
            8 * ONE_HOUR_IN_SECONDS,
            24 * ONE_HOUR_IN_SECONDS,
            365 * 24 * ONE_HOUR_IN_SECONDS * 10 // FOR EVER - 10 Years.
        )

        /**
         * Keys are converted to Int to match the Int type of mutedFor, for example 3600 maps to
         * chat_settings_mute_1hr.
         */
        private val muteStringByPeriod = mapOf(
            (1 * ONE_HOUR_IN_SECONDS).toInt() to R.string.chat_settings_mute_1hr,
            (4 * ONE_HOUR_IN_SECONDS).toInt() to R.string.chat_settings_mute_4hr,
            (8 * ONE_HOUR_IN_SECONDS).toInt() to R.string.chat_settings_mute_8hr,
            (24 * ONE_HOUR_IN_SECONDS).toInt() to R.string.chat_settings_mute_24hr
        )
    }
}

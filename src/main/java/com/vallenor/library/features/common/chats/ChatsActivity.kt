/*
 * Hosts the group chat screens. On creation and on each new intent it opens a chat room when the
 * entry id extra is non-blank and the chats list otherwise, swapping it into R.id.content. It owns
 * the pending request and media picker bottom sheets, built from included layouts in the activity
 * binding, and lets them and then the current fragment consume back presses before the default
 * behaviour. When the area is set to a GroupsChatsArea it obtains a ChatsListViewModel whose
 * network status shows or hides the wait spinner. The binding lives from onCreate until finish,
 * and the network observer checks it for null.
 */
package com.vallenor.library.features.common.chats

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.ActivityAppsChatsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.mediapicker.MediaPickerBottomSheetContext
import com.vallenor.library.features.groupchats.ChatRoomFragment
import com.vallenor.library.features.groupchats.ChatsListFragment
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestBottomSheetContext
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

class ChatsActivity : LibAbstractActivity<LibApplication>(),
    PendingRequestBottomSheetContext.SupportsPendingRequestPanel,
    MediaPickerBottomSheetContext.SupportsMediaPickerPanel {

    companion object {
        private val TAG: String = ChatsActivity::class.java.simpleName
        private const val DEBUG = false
    }

    private var _binding: ActivityAppsChatsBinding? = null
    /**
     * Throws if read before onCreate inflates the binding or after finish clears it.
     */
    private val binding get() = _binding!!

    lateinit var viewModel: ChatsListViewModel
    override lateinit var mediaPickerBottomSheetContext: MediaPickerBottomSheetContext
    override lateinit var pendingRequestBottomSheetContext: PendingRequestBottomSheetContext

    /** set this via setContent() in order to track the fragment for proper back press event callback UI */
    private var fragment: AbstractFragment<GroupsChatsArea, ChatsActivity>? = null

    private val onNetworkStatusChange = Observer<NetworkState.Status> { networkState ->
        // The activity stays started for a while after finish() has cleared the binding.
        val binding = _binding ?: return@Observer
        binding.waitSpinnerProgressBar.root.visibility = if (networkState == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
    }

    /**
     * The binding is cleared right after super.finish(), so callbacks arriving while the activity
     * winds down must go through _binding. The exit animation slides this screen out toward the
     * bottom.
     */
    override fun finish() {
        super.finish()
        _binding = null
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    /**
     * The order matters. An open pending request sheet handles the press first, then the media
     * picker, then the tracked fragment. The activity goes back only when none of them returns
     * true.
     */
    override fun onBackPressed() {
        if (pendingRequestBottomSheetContext.onBackPressed()) return
        if (mediaPickerBottomSheetContext.onBackPressed()) return
        fragment?.let {
            if (it.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)

        postponeEnterTransition()

        _binding = ActivityAppsChatsBinding.inflate(layoutInflater)

        // Each sheet context is built on the root view of its included layout before
        // setContentView. That way both lateinit properties are set before onBackPressed reads
        // them without a guard.
        PendingRequestBottomSheetContext.let { binding.bottomSheetPeoplegroupsRequests }.let {
            pendingRequestBottomSheetContext = PendingRequestBottomSheetContext(it.root)
        }

        MediaPickerBottomSheetContext.let { binding.bottomSheetMediaPicker }.let {
            mediaPickerBottomSheetContext = MediaPickerBottomSheetContext(this, it.root)
        }

        setContentView(binding.root)

        val entryId = intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")
        // A missing or blank entry id opens the chats list; otherwise the same extras go to the
        // chat room. Because it is not added to back history, every fragment left from before is
        // removed.
        val fragment = if (entryId.isNullOrBlank()) {
            ChatsListFragment.newInstance(intent.extras)
        } else {
            ChatRoomFragment.newInstance(intent.extras)
        }
        setContent(fragment, false)
    }

    /**
     * A null intent is ignored. Otherwise the content is replaced just as in onCreate, discarding
     * the current screen and its history.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val entryId = it.getStringExtra("com.vallenor.XTRA_ENTRY_ID")
            val fragment = if (entryId.isNullOrBlank()) {
                ChatsListFragment.newInstance(it.extras)
            } else {
                ChatRoomFragment.newInstance(it.extras)
            }
            setContent(fragment, false)
        }
    }

    override fun setArea(newArea: AbstractArea) {
        // Styles the spinner before the base class applies the area, so the binding must already
        // exist when setArea is called.
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)

        super.setArea(newArea)
        (area as? GroupsChatsArea)?.let {
            val factory = ChurchDependantViewModelFactory(
                app!!,
                church
            )
            viewModel = ViewModelProvider(this, factory).get(ChatsListViewModel::class.java)
            viewModel.networkStatus.observe(this, onNetworkStatusChange)
        }
    }

    @Suppress("SameParameterValue")
    fun <T : AbstractFragment<GroupsChatsArea, ChatsActivity>> setContent(
        fragment: T,
        addToBackHistory: Boolean,
        afterCommit: Runnable? = null
    ) {
        // keep record of the current fragment, to determine back button behavior
        this.fragment = fragment

        supportFragmentManager.beginTransaction().let {
            if (!addToBackHistory) {
                // Without back history, every fragment now in the manager is removed in the same
                // transaction as the replace, so none stay underneath.
                supportFragmentManager.fragments.forEach { f ->
                    it.remove(f)
                }
            }
            if (addToBackHistory) {
                it.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.fade_out,
                    0,
                    R.anim.slide_out_right
                )
                it.replace(R.id.content, fragment)
                it.addToBackStack(null)
            } else {
                it.replace(R.id.content, fragment)
            }
            // commit() is asynchronous, and afterCommit runs only once the transaction has
            // executed. runOnCommit refuses a transaction on the back stack, so that one is run
            // after executing it.
            if (!addToBackHistory) afterCommit?.let { runnable -> it.runOnCommit(runnable) }
            it.commit()
            if (addToBackHistory) afterCommit?.let { runnable ->
                supportFragmentManager.executePendingTransactions()
                runnable.run()
            }
        }
    }

    // region Pending Request methods
    fun hidePendingRequest() {
        pendingRequestBottomSheetContext.hidePendingRequest()
    }

    fun showPendingRequest() {
        pendingRequestBottomSheetContext.showPendingRequests(this, intent.extras)
    }
    // endregion
}

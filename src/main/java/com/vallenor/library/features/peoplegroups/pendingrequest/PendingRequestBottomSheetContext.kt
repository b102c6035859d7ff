/*
 * Keeps a Material bottom sheet hosted in the given FrameLayout in step with a
 * PendingRequestsFragment. The sheet starts hidden, and showPendingRequests toggles it: it puts a
 * new fragment in the content container and changes the sheet's state only after that transaction
 * has committed. A state callback passes each non-hidden state to the current fragment, so the
 * fragment field set in showPendingRequests is shared with that callback. onBackPressed lets the
 * host activity close the sheet before its own back handling.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Shows the pending requests bottom sheet
 */
class PendingRequestBottomSheetContext(
    val parent: FrameLayout
) {

    companion object {
        private val TAG: String = PendingRequestBottomSheetContext::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * When true, the sheet opens collapsed whatever target state the arguments select.
     */
    var showAsHorizontal: Boolean = false
    private val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(this.parent)
    /**
     * Last fragment placed in the sheet. It stays null until the first showPendingRequests call,
     * and the state callback does nothing while it is null.
     */
    private var fragment: PendingRequestsFragment? = null
    /**
     * When true, the fixed string is passed to newInstance and the sheet opens collapsed.
     */
    private var single: Boolean = false

    init {
        // Starts hidden, so the first showPendingRequests call sees a state that differs from
        // either target and opens the sheet.
        hidePendingRequest()
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (fragment == null) {
                    return
                }
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    // The first argument is true for every state other than collapsed, for example
                    // expanded or half expanded; the raw state is passed along too.
                    fragment!!.switchDirection(newState != BottomSheetBehavior.STATE_COLLAPSED, newState)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Hide the panel
     */
    fun hidePendingRequest() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }


    /**
     * Hide panel and return true if currently visible/active
     */
    fun onBackPressed(): Boolean {
        // Any visible state, collapsed included, counts as open, so back is consumed and the
        // caller should skip its own handling.
        if (this.bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            return true
        }
        return false
    }


    /**
     * Opens the panel with the pending requests, or hides it if it is already in the target state
     */
    fun showPendingRequests(activity: LibAbstractActivity<*>, args: Bundle?) {
        // we have a single peoplegroup here?
        val entryId = args?.getString("com.vallenor.XTRA_ENTRY_ID")

        // For example, a bundle with an entry id and no request id, as showPanel builds, gives
        // true and a half-expanded target. A request id or a blank entry id gives full expansion.
        val isSinglePeoplegroup = !entryId.isNullOrBlank() && args?.getString("XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID").isNullOrBlank()

        // check if we need to half expand or expand
        val peekState = if (isSinglePeoplegroup) {
            BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }

        // Toggle: if the sheet is already in the target state, it is hidden. The check uses
        // peekState, not the state set in runOnCommit, so a sheet opened collapsed is replaced and
        // reopened on the next call rather than hidden.
        if (this.bottomSheetBehavior.state != peekState) {
            this.fragment = PendingRequestsFragment.newInstance(args, if (this.single) "ee860e56-854c-42d5-a774-55e2524cfd10" else null)
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.bottom_sheet_peoplegroups_requests_content, this.fragment!!)
                .runOnCommit {
                    // This setup runs after the commit, so the fragment is attached before the
                    // state change reaches the callback. Turning isFitToContents off lets the
                    // half-expanded state be used, and skipCollapsed makes the sheet hide instead
                    // of collapsing when dragged down after being expanded.
                    this.bottomSheetBehavior.peekHeight = ThemeHelper.dipToPixels(200f).toInt()
                    this.bottomSheetBehavior.isFitToContents = false
                    this.bottomSheetBehavior.skipCollapsed = true
                    if (this.showAsHorizontal) {
                        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else if (single) {
                        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else {
                        this.bottomSheetBehavior.state = peekState
                    }
                }.commit()
        } else {
            this.hidePendingRequest()
        }
    }

    /**
     * Implemented by activities that host the pending requests panel
     */
    interface SupportsPendingRequestPanel {
        /**
         * Activities that implement this expose their sheet context. PendingRequestUtils checks
         * for it to decide between opening the panel and posting a notification.
         */
        val pendingRequestBottomSheetContext: PendingRequestBottomSheetContext
    }
}

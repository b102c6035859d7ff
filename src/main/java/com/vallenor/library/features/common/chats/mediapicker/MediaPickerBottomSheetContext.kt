package com.vallenor.library.features.common.chats.mediapicker

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Shows the media picker bottom sheet and holds the media the user picked for the next message.
 */
class MediaPickerBottomSheetContext(
    val activity: LibAbstractActivity<*>,
    val parent: FrameLayout
) {

    companion object {
        private val TAG: String = MediaPickerBottomSheetContext::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * The media that goes with the next message; null when nothing is picked.
     */
    val draftedMedia = MutableLiveData<LibraryItemDataModel?>()

    /**
     * BottomSheetBehavior.from throws unless parent's layout params carry a BottomSheetBehavior.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(this.parent)
    private var fragment: MediaPickerBottomSheetFragment? = null

    init {
        // The sheet starts hidden; it only appears through showMediaPicker.
        hideMediaPicker()
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fragment?.onPickerHidden()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    fun hideMediaPicker() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Hide panel and return true if currently visible
     */
    fun onBackPressed(): Boolean {
        if (this.bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideMediaPicker()
            return true
        }
        return false
    }

    /**
     * Opens the picker (library first), or hides it when it is already open.
     */
    fun showMediaPicker() {
        if (this.bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            val newFragment = fragment ?: MediaPickerBottomSheetFragment.newInstance()
            fragment = newFragment
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.bottom_sheet_media_picker_content, newFragment)
                .runOnCommit {
                    this.bottomSheetBehavior.isFitToContents = false
                    this.bottomSheetBehavior.skipCollapsed = true
                    this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }.commit()
        } else {
            hideMediaPicker()
        }
    }

    /**
     * Called by the picker with the chosen item; the sheet closes.
     */
    fun onMediaPicked(item: LibraryItemDataModel) {
        draftedMedia.postValue(item)
        hideMediaPicker()
    }

    /**
     * Implemented by activities that host the media picker panel
     */
    interface SupportsMediaPickerPanel {
        val mediaPickerBottomSheetContext: MediaPickerBottomSheetContext
    }
}

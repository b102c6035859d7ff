/*
 * Builds the view model for an area, choosing by the area class passed in at construction and
 * ignoring the requested modelClass. Feed areas get a FeedAreaViewModel typed to
 * AbstractBasicFeedArea<Entry> and Entry, and every other area gets a plain AreaViewModel.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry

class AreaViewModelFactory(val application: Application, val areaClass: Class<out AbstractArea>) : ViewModelProvider.Factory {
    companion object {
        private const val DEBUG = false

        private val TAG = AreaViewModelFactory::class.java.simpleName
    }


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (AbstractBasicFeedArea::class.java.isAssignableFrom(areaClass)) {
            FeedAreaViewModel<AbstractBasicFeedArea<Entry>, Entry>(application) as T
        } else {
            AreaViewModel(application) as T
        }
    }
}

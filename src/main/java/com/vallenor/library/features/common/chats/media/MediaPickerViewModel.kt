/*
 * Exposes the picker media as a paged LiveData built on MediaPickerDataSourceFactory.
 */
package com.vallenor.library.features.common.chats.media

import android.app.Application
import android.content.ContentResolver
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.vallenor.library.features.common.chats.mediapicker.LibraryItemDataModel

class MediaPickerViewModel constructor(application: Application, val contentResolver: ContentResolver) : AndroidViewModel(application) {


    /**
     * Reading mediaList before loadMedia has run throws, because the lateinit property is still
     * unset.
     */
    lateinit var mediaList: LiveData<PagedList<LibraryItemDataModel>>

    fun loadMedia() {
        // Pages of 20 with placeholders off, which MediaPickerDataSource needs because it never
        // reports a total count.
        val config = PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()
        mediaList = LivePagedListBuilder(MediaPickerDataSourceFactory(getApplication(), contentResolver), config).build()
    }
}

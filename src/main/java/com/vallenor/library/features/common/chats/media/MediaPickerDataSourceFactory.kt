/*
 * Supplies the paging library with media picker data sources built from the same application and
 * content resolver.
 */
package com.vallenor.library.features.common.chats.media

import android.app.Application
import android.content.ContentResolver
import androidx.paging.DataSource
import com.vallenor.library.features.common.chats.mediapicker.LibraryItemDataModel

class MediaPickerDataSourceFactory(private val application: Application, private val contentResolver: ContentResolver) : DataSource.Factory<Int, LibraryItemDataModel>() {
    /**
     * Each call returns a new source, so an invalidated list starts again at offset 0 with fresh
     * paging state.
     */
    override fun create(): DataSource<Int, LibraryItemDataModel> {
        return MediaPickerDataSource(application, contentResolver)
    }
}

package com.vallenor.library.features.common.chats.mediapicker

import android.graphics.Bitmap
import android.net.Uri

/**
 * One item of the media picker. Library items have their MediaStore id, content uri and
 * thumbnail; Giphy items have their GIF url. duration is in milliseconds (videos only).
 */
data class LibraryItemDataModel(
    val mediaType: MediaCellType,
    val id: Long,
    val imageUri: Uri?,
    val giphyUrl: String?,
    val thumbnail: Bitmap?,
    val duration: Long?,
    val size: Long?,
    val width: Double?,
    val height: Double?
)

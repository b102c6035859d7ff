/*
 * Pages JPEG, GIF and MP4 entries from the device media store into picker cells, newest first,
 * with a camera cell leading the first page when the device has a camera. getMedia runs one query
 * per page, asking for one row more than needed to learn whether more remain, builds a thumbnail
 * for each row and drops rows without one. loadInitial and loadRange store that flag in
 * hasMoreContent, and getMedia moves nextOffset forward by the rows it consumed. loadRange
 * therefore depends on the state left by the previous load and ignores the position the paging
 * library passes in.
 */
package com.vallenor.library.features.common.chats.media

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import androidx.paging.PositionalDataSource
import com.vallenor.library.features.common.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.features.common.chats.mediapicker.MediaCellType
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils

class MediaPickerDataSource(private val application: Application, private val contentResolver: ContentResolver) : PositionalDataSource<LibraryItemDataModel>() {
    /**
     * Held by this instance; set by loadInitial and by each loadRange.
     */
    private var hasMoreContent = false

    /** Database offset of the first row not yet read by this instance. */
    private var nextOffset = 0

    /**
     * Returns pair with library items model list and the has more flag.
     * NOTE: CAMERA item is added to the first page of result when the device has a camera.
     */
    private fun getMedia(size: Int, offset: Int): Pair<List<LibraryItemDataModel>, Boolean> {
        val userResults = mutableListOf<LibraryItemDataModel>()
        // The camera cell is added on top of the database rows, so the first page can hold size +
        // 1 items, while offsets keep counting database rows only.
        if (offset == 0 && DeviceUtil.checkCameraHardware(application)) {
            userResults.add(LibraryItemDataModel(MediaCellType.CAMERA, 0L, null, null, null, 0L, 0L, 0.0, 0.0))
        }
        // Without library access the result is just the camera cell, or nothing, and the flag
        // reports no more content.
        if (DeviceUtil.hasPhotoLibraryAccess(application)) {
            val cursor: Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val bundle = Bundle()
                // Asking for size + 1 rows lets hasMore be cursor.count > size without a second
                // query; for size 20, a 21st row means another page exists.
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, size + 1)
                bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_ADDED))
                bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, SELECTION)
                bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, SELECTION_ARGS)

                contentResolver.query(
                        URI,
                        PROJECTION,
                        bundle,
                        null
                )
            } else {
                // Before API 29 the limit and offset are appended to the sort order string, since
                // the bundle query arguments are not used there.
                val sortOrder = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC LIMIT ${size + 1} OFFSET $offset"
                contentResolver.query(
                        URI,
                        PROJECTION,
                        SELECTION,
                        SELECTION_ARGS,
                        sortOrder
                )
            }

            cursor?.use {
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val durationColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                val sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val mimeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
                val hasMore = cursor.count > size
                var count = 0
                // count counts rows read, including skipped ones, so nextOffset moves past rows
                // that produced no cell. Example: offset 20, size 20, two rows without thumbnails:
                // 18 cells are returned and nextOffset becomes 40.
                while (count < size && cursor.moveToNext()) {
                    count++
                    val id = cursor.getLong(idColumn)
                    var duration: Long? = null
                    if (!cursor.isNull(durationColumn)) {
                        duration = cursor.getLong(durationColumn)
                    }
                    // This size is the file size of the current row and shadows the page size only
                    // inside the loop body; the loop condition still sees the parameter.
                    val size: Long?
                    if (cursor.isNull(sizeColumn)) {
                        size = null
                    } else {
                        size = cursor.getLong(sizeColumn)
                    }
                    val mime: String?
                    if (cursor.isNull(mimeColumn)) {
                        mime = null
                    } else {
                        mime = cursor.getString(mimeColumn)
                    }

                    // Rows are filtered again by MIME type here on top of the SQL selection.
                    if (mime == null ||
                            (mime != MIME_IMAGE_JPEG && mime != MIME_IMAGE_GIF && mime != MIME_VIDEO_MP4)) {
                        continue
                    }

                    val contentUri: Uri = ContentUris.withAppendedId(URI, id)
                    var thumbnail: Bitmap? = null
                    // On API 29 and up the resolver builds the thumbnail; below that the file is
                    // decoded from its path. If either throws, decoding from the path is tried
                    // once more, and if that also fails thumbnail stays null.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            thumbnail = contentResolver.loadThumbnail(contentUri, Size(THUMBSIZE, THUMBSIZE), null)
                        } else {
                            // API < 29: decode the file and scale it down
                            thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getPath(application, contentUri)), THUMBSIZE, THUMBSIZE)
                        }
                    } catch (ex: Exception) {
                        try {
                            // Fall back to decoding the file directly
                            thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getPath(application, contentUri)), THUMBSIZE, THUMBSIZE)
                        } catch (ex2: Exception) {

                        }
                    }
                    // Rows with no thumbnail are left out of the page.
                    if (thumbnail != null) {
                        val cellType: MediaCellType
                        when (mime) {
                            MIME_IMAGE_JPEG -> cellType = MediaCellType.IMAGE
                            MIME_IMAGE_GIF -> cellType = MediaCellType.IMAGE
                            MIME_VIDEO_MP4 -> cellType = MediaCellType.VIDEO
                            else -> cellType = MediaCellType.UNKNOWN
                        }
                        userResults.add(LibraryItemDataModel(cellType, id, contentUri, null, thumbnail, duration, size, null, null))
                    }
                }
                cursor.close()
                // nextOffset is only moved when a cursor was returned; a null cursor leaves it
                // unchanged.
                nextOffset = offset + count
                return Pair(userResults, hasMore)
            }
        }
        return Pair(userResults, false)
    }

    companion object {
        private val TAG = MediaPickerDataSource::class.java.simpleName
        private const val DEBUG = false

        /**
         * Thumbnail edge in pixels; both ways ask for a 400 by 400 result.
         */
        private const val THUMBSIZE = 400

        const val MIME_IMAGE_JPEG = "image/jpeg"
        const val MIME_IMAGE_GIF = "image/gif"
        const val MIME_VIDEO_MP4 = "video/mp4"

        private val URI = MediaStore.Files.getContentUri("external")
        private val PROJECTION = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE
        )
        // Selects JPEG and GIF images and MP4 videos (regardless duration)
        private val SELECTION = "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? AND (${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)) OR (${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? AND ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)"
        /**
         * The order must match the five placeholders in SELECTION: image type, JPEG, GIF, then
         * video type, MP4.
         */
        private val SELECTION_ARGS = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MIME_IMAGE_JPEG, MIME_IMAGE_GIF, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(), MIME_VIDEO_MP4)
    }

    /**
     * requestedStartPosition is used as the database offset, and the result is reported at
     * position 0 with no total count, a form the paging library accepts only with placeholders
     * disabled, as MediaPickerViewModel configures them.
     */
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<LibraryItemDataModel>) {
        val pair = getMedia(params.requestedLoadSize, params.requestedStartPosition)
        hasMoreContent = pair.second
        callback.onResult(pair.first, 0)
    }

    /**
     * Each range continues from nextOffset instead of params.startPosition. Once a page reports no
     * more rows, every later call returns an empty list, which ends paging.
     */
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<LibraryItemDataModel>) {
        val range = if (hasMoreContent) {
            val pair = getMedia(params.loadSize, nextOffset)
            hasMoreContent = pair.second
            pair.first
        } else {
            emptyList()
        }
        callback.onResult(range)
    }
}

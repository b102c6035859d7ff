package com.vallenor.library.area

import android.os.Environment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.util.FileUtils
import java.io.File

/**
 * The downloads of the church (the "downloads" area) and where downloaded files go.
 */
class DownloadsArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id) {

    companion object {
        const val AREA_TYPE = "downloads"

        /**
         * Folder of the app's downloads inside the public Downloads folder (same as the sermon
         * downloads).
         */
        private const val DOWNLOADS_FOLDER = "examplechurchapp"

        /**
         * Local copy of the filled-in notes of [note] saved from [url]: a markdown file named
         * after the note's title and id.
         */
        @JvmStatic
        fun getSermonNotesLocalFile(note: Note, url: String): File {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOADS_FOLDER)
            val name = FileUtils.satinizeFilename((note.title ?: "notes") + "_" + note.id)
            return File(dir, "$name.md")
        }
    }
}

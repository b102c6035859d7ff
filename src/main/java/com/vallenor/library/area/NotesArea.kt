package com.vallenor.library.area

import android.content.SharedPreferences
import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.features.notes.NotesFragment
import com.vallenor.library.features.notes.NotesRepository
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.repository.FeedRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Area listing the church's fill-in sermon notes, read from its feed. The user's fill-ins are kept
 * in Room (table Note, keyed by the note page URL) and the e-mail they were last sent to in the
 * settings, per church.
 */
class NotesArea(church: Church, id: String) :
    AbstractFeedArea<Note, NotesFragment>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Note>, Note>
        get() = NotesRepository as FeedRepository<AbstractBasicFeedArea<Note>, Note>

    override fun getFragment(): NotesFragment? {
        return NotesFragment.newInstance(arguments)
    }

    /**
     * The loaded note whose page is this URL, or null.
     */
    fun getNoteByUrl(url: String?): Note? {
        return entries.firstOrNull { it.alternateURL != null && it.alternateURL == url }
    }

    companion object {
        private val TAG = NotesArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "notes"

        private const val PREFS_SERMON_NOTES_EMAIL = "PREFS_SERMON_NOTES_EMAIL_%1\$s"

        /**
         * Keeps the fill-ins on the note at once and stores them in Room in the background
         * (callers may be on the main thread), then backs the app data up.
         */
        fun saveNote(note: Note?, data: String?) {
            if (note == null || note.alternateURL == null) {
                Log.w(TAG, "saveNote() no note page to store the notes under")
                return
            }
            note.data = data
            val url: String = note.alternateURL!!
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    LibApplication.getInstance().database.savedNoteDao().insertAll(SavedNote(url, data))
                    AppsUserDataRepository.saveAppDataAsync()
                } catch (e: Exception) {
                    Log.w(TAG, "saveNote() failed", e)
                }
            }
        }

        /**
         * The address the notes of this church were last e-mailed to.
         */
        fun getEmail(churchId: String): String? {
            return LibApplication.getInstance().settings.getString(String.format(PREFS_SERMON_NOTES_EMAIL, churchId), null)
        }

        fun setEmail(churchId: String, email: String) {
            val editor = LibApplication.getInstance().settings.edit()
            editor.putString(String.format(PREFS_SERMON_NOTES_EMAIL, churchId), email)
            editor.apply()
            AppsUserDataRepository.saveAppDataAsync()
        }

        /**
         * Writes a backed-up address into the editor (a null address removes it); the caller
         * applies the editor.
         */
        fun restoreEmail(editor: SharedPreferences.Editor, churchId: String, email: String?) {
            val key = String.format(PREFS_SERMON_NOTES_EMAIL, churchId)
            if (email != null) {
                editor.putString(key, email)
            } else {
                editor.remove(key)
            }
        }
    }
}

package com.vallenor.library.features.notes

import com.vallenor.library.area.NotesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * Reads a notes feed. Each entry's page is its alternate link; the fill-ins stored for that page
 * are attached to the note as it is read (the load runs off the main thread).
 */
object NotesRepository : AbstractXMLFeedRepository<NotesArea, Note>() {

    @Suppress("unused")
    private val TAG = NotesRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): Note {
        return Note(church)
    }

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val note = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore) as Note?
        note?.alternateURL?.let { url ->
            val saved = application.database.savedNoteDao().loadById(url)
            if (saved != null) {
                note.data = saved.note
            }
        }
        return note
    }
}

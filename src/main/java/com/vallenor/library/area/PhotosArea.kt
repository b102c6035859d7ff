/*
 * Connects the photos area to one shared XML feed repository that turns feed elements into
 * PhotoAlbum entries. buildEntryFromXML makes a new album for the church for each element.
 * decodeRecentEntry runs the base decoding first, then copies the entry's title into its name.
 */
package com.vallenor.library.area

import com.vallenor.library.model.Church
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

/**
 * The church's photo albums (the "photos" area): an XML feed whose entries are albums.
 */
class PhotosArea(church: Church, id: String) : AbstractBasicFeedArea<PhotoAlbum>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PhotoAlbum>, PhotoAlbum>
        get() = PhotosRepository as FeedRepository<AbstractBasicFeedArea<PhotoAlbum>, PhotoAlbum>

    /**
     * Albums are feed entries; the album name is its title.
     */
    private object PhotosRepository : AbstractXMLFeedRepository<PhotosArea, PhotoAlbum>() {
        override fun buildEntryFromXML(church: Church?, e: Element?): PhotoAlbum? {
            return PhotoAlbum(church)
        }

        override fun decodeRecentEntry(entry: com.vallenor.library.model.RecentEntry, church: Church, e: Element,
                                       baseUrl: String?, useIgnore: Boolean): com.vallenor.library.model.RecentEntry? {
            // A null result from the base decoder passes through the nullable cast and the safe
            // calls, and comes back as null.
            val album = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore) as PhotoAlbum?
            album?.name = album?.title
            return album
        }
    }

    companion object {
        const val AREA_TYPE = "photos"
    }
}

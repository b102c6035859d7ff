/*
 * A photo-album entry that extends RecentEntry with an optional name and can be parcelled. Its
 * arguments bundle carries the area id and entry id, and its parcel layout is the superclass
 * fields followed by the name.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.area.PhotosArea
import kotlin.jvm.JvmField

class PhotoAlbum : RecentEntry {

    private var feedArea: PhotosArea? = null

    override val areaType = "photoalbum"

    var name: String? = null

    /**
     * Throws a NullPointerException when church is null, even though the parameter type accepts
     * null.
     */
    constructor(church: Church?) : super(church!!)

    /**
     * Reads fields in the same order writeToParcel writes them: superclass fields first, then
     * name.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        name = `in`.readString()
    }

    override val arguments: Bundle
        get() {
            // A new Bundle is built on every access, so changing it does not affect later reads.
            val args = Bundle()
            args.putString("com.vallenor.XTRA_AREA_ID", areaId)
            args.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return args
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(name)
    }

    companion object {

        const val NEWSFEED_ACTION_ICON = "&#xf083;"

        @JvmField
        val CREATOR: Parcelable.Creator<PhotoAlbum> = object : Parcelable.Creator<PhotoAlbum> {
            override fun createFromParcel(`in`: Parcel): PhotoAlbum {
                return PhotoAlbum(`in`)
            }

            override fun newArray(size: Int): Array<PhotoAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }
}

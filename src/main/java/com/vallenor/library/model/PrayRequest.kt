/*
 * A prayer-wall request that extends RecentEntry with an author, pray and comment counts, and a
 * list of PrayComment objects. Its parcel layout is the superclass fields, then author, both
 * counts, and finally the comments as a parcelable array.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays
import kotlin.jvm.JvmField

class PrayRequest : RecentEntry {

    override val areaType = "prayerwall"

    var author: String? = null
    var prayCount: Int = 0
    /**
     * Stored separately from comments, and addComment does not update it, so it can differ from
     * comments.size.
     */
    var commentCount: Int = 0
    var comments: MutableList<PrayComment>
    var isAlreadyCommited: Boolean = false

    constructor(church: Church?) : super(church!!) {
        comments = ArrayList()
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        // Set to an empty list first so the property is initialised before the reads that follow.
        comments = ArrayList()
        author = `in`.readString()
        prayCount = `in`.readInt()
        commentCount = `in`.readInt()
        val tmp = `in`.readParcelableArray(PrayComment::class.java.classLoader)
        // A null array from the parcel gives an empty list, so comments is never null.
        comments = tmp?.map { it as PrayComment }?.toMutableList() ?: ArrayList()
    }

    fun addComment(comment: PrayComment) {
        comments.add(comment)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(author)
        dest.writeInt(prayCount)
        dest.writeInt(commentCount)
        // Written last, matching the read order in the parcel constructor.
        dest.writeParcelableArray(comments.toTypedArray(), flags)
    }

    companion object {

        const val NEWSFEED_ACTION_ICON = "&#xf08a;"

        @JvmField
        val CREATOR: Parcelable.Creator<PrayRequest> = object : Parcelable.Creator<PrayRequest> {
            override fun createFromParcel(`in`: Parcel): PrayRequest {
                return PrayRequest(`in`)
            }

            override fun newArray(size: Int): Array<PrayRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

}

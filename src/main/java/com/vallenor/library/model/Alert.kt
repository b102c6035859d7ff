package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * An entry of a church's alerts feed. Whether the user has read it is kept in the database by
 * AlertsNotificationUtils and copied here when the feed loads.
 */
class Alert : RecentEntry {

    override val areaType = "alert"

    var isRead: Boolean = false

    constructor(church: Church?) : super(church!!)

    /**
     * Reads the superclass fields, then the read flag, matching writeToParcel.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        isRead = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (isRead) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alert> = object : Parcelable.Creator<Alert> {
            override fun createFromParcel(parcel: Parcel): Alert {
                return Alert(parcel)
            }

            override fun newArray(size: Int): Array<Alert?> {
                return arrayOfNulls(size)
            }
        }
    }
}

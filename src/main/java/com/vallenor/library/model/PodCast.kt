/*
 * A podcast entry that extends RecentEntry, holds author details and links itself to a download
 * manager taken from the application instance. The download state is read from a LiveData of
 * DownloadItem. observeDownload creates that LiveData the first time it runs, and hasFileDownload
 * and removeObserver only work on it after that. Playback goes to an audio player activity or to
 * the hosting activity's video player, and its parcel layout is the superclass fields followed by
 * author name and email.
 */
package com.vallenor.library.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.DownloadManager
import com.vallenor.library.downloadManager.db.DownloadItem
import com.tonyodev.fetch2.Status
import kotlin.jvm.JvmField

class PodCast : RecentEntry, RecentEntry.SharableItem {

    override val areaType = "podcast"

    var authorName: String? = null
    var authorEmail: String? = null

    /**
     * Stays null until observeDownload runs for the first time. Until then hasFileDownload returns
     * false and removeObserver does nothing.
     */
    private var downloadItemLiveData: LiveData<DownloadItem>? = null

    private val mDownloadManager: DownloadManager

    /**
     * The church must be non-null. Both constructors get the download manager from the application
     * singleton, so it is set however the object is created.
     */
    constructor(church: Church?) : super(church!!) {
        mDownloadManager = LibApplication.getInstance().getDownloadManager()
    }

    /**
     * Reads author name then email, matching the order in writeToParcel.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        mDownloadManager = LibApplication.getInstance().getDownloadManager()

        authorName = parcel.readString()
        authorEmail = parcel.readString()
    }

    fun download(inArea: AbstractArea?) {
        this.mDownloadManager.download(this, inArea)
    }

    override val statLogParamters: MutableMap<String, String>
        get() {
            // Adds the audio URL under "url" to the parent's parameters. The !! throws when the
            // entry has no audio URL.
            val params = super.statLogParamters
            params["url"] = getAudioURL()!!
            return params
        }

    /**
     * Returns true only when the LiveData exists, holds a value, and that value's status is
     * queued, added, downloading, paused or completed. Any other status, or no value yet, gives
     * false.
     */
    fun hasFileDownload(): Boolean {
        return downloadItemLiveData != null && downloadItemLiveData!!.value != null
                && (downloadItemLiveData!!.value!!.downloadStatus == Status.QUEUED.value || downloadItemLiveData!!.value!!.downloadStatus == Status.ADDED.value
                || downloadItemLiveData!!.value!!.downloadStatus == Status.DOWNLOADING.value
                || downloadItemLiveData!!.value!!.downloadStatus == Status.PAUSED.value
                || downloadItemLiveData!!.value!!.downloadStatus == Status.COMPLETED.value)
    }

    fun observeDownload(downloadItemViewModel: DownloadItemViewModel, owner: LifecycleOwner?,
                        downloadItemLiveDataObserver: Observer<DownloadItem>?) {
        // The LiveData is created once, keyed by church id and audio URL, and reused on later
        // calls.
        if (downloadItemLiveData == null) {
            downloadItemLiveData = downloadItemViewModel.getDownloadItem(church.id, getAudioURL())
        }

        // Removing the observer before observing stops repeated calls from registering the same
        // observer more than once. Both the observer and the owner must be non-null.
        downloadItemLiveData!!.removeObserver(downloadItemLiveDataObserver!!)
        downloadItemLiveData!!.observe(owner!!, downloadItemLiveDataObserver)
    }

    fun playAudio(activity: ChurchActivity) {
        if (hasAudioURL()) {
            val intent = Intent(activity, PodCastAudioPlayerActivity::class.java)
            // The player activity receives this entry's arguments bundle as its extras. Nothing is
            // started when there is no audio URL.
            intent.putExtras(arguments)
            activity.startActivity(intent)
        }
    }

    fun playVideo(activity: ChurchActivity) {
        if (hasVideoURL()) {
            activity.playVideo(this)
        }
    }

    fun postDownload(inArea: AbstractArea?) {
        this.mDownloadManager.postDownloadPodcasts(inArea, this)
    }

    fun removeObserver(downloadItemLiveDataObserver: Observer<DownloadItem>?) {
        if (downloadItemLiveData != null) {
            // The observer must be non-null when the LiveData exists.
            downloadItemLiveData!!.removeObserver(downloadItemLiveDataObserver!!)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(authorName)
        dest.writeString(authorEmail)
    }

    companion object {

        private const val DEBUG = false

        private val TAG = PodCast::class.java.simpleName

        val TITLE_ALPHA_COMPARATOR: Comparator<PodCast> = object : Comparator<PodCast> {
            override fun compare(p1: PodCast, p2: PodCast): Int {
                // Compares titles alphabetically while ignoring case. A null title throws.
                return p1.title!!.compareTo(p2.title!!, ignoreCase = true)
            }
        }

        val DATE_COMPARATOR: Comparator<PodCast> = object : Comparator<PodCast> {
            override fun compare(p1: PodCast, p2: PodCast): Int {
                // A null date on p1 throws.
                return p1.date!!.compareTo(p2.date)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PodCast> = object : Parcelable.Creator<PodCast> {
            override fun createFromParcel(parcel: Parcel): PodCast {
                return PodCast(parcel)
            }

            override fun newArray(size: Int): Array<PodCast?> {
                return arrayOfNulls(size)
            }
        }
    }
}

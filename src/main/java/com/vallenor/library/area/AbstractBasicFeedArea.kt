package com.vallenor.library.area

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture

import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.w3c.dom.Element

abstract class AbstractBasicFeedArea<I : Entry>(
        church: Church,
        type: String,
        id: String,
        feedURL: String?
) : AbstractArea(
        church,
        type,
        id
) {

    ////
    // Variables
    ////
    /**
     * Feed's URL
     */
    var feedURL: String? = feedURL
        get() = field
        private set
    /**
     * Whether this area should load feeds items' thumbnails
     */
    var isShowThumbnails: Boolean = false
        get() = field
        private set
    /**
     * Whether this area is currently loading its feed items.
     */
    var isLoading: Boolean = false
        get() = field
        private set
    /**
     * List that contains this feed's entries/items.
     */
    open val entries: IndexedList<I> = IndexedList<I>()
        get() = field
    /**
     * Whether the initial set of items from this feed has been loaded.
     */
    val isLoaded: Boolean
        get() = entries!!.isLoaded()
    /**
     * Whether the list of items in this feed is empty.
     */
    val isEntriesEmpty: Boolean
        get() = entries!!.isEmpty()
    /**
     * Returns the amount of items in this feed.
     */
    val entriesCount: Int
        get() = entries!!.size
    /**
     * Returns the date of the last feed update.
     */
    val lastUpdate: Date?
        get() = entries.lastUpdate
    /**
     * Repository that loads the feed items.
     */
    abstract val repository: FeedRepository<AbstractBasicFeedArea<I>, I>

    val entriesLiveData: MutableLiveData<List<I>> = MutableLiveData<List<I>>()
    /**
     * LiveData informing the current network status
     */
    val networkStatusLiveData: MutableLiveData<NetworkState.Status> = MutableLiveData<NetworkState.Status>()

    /**
     * Mutex for async operations - only one load runs at a time.
     */
    private val loadingMutex = Mutex()

    companion object {

        private const val DEBUG = false

        private val TAG = AbstractBasicFeedArea::class.java.simpleName
    }

    /**
     * Asks the activity to show the specified entry from this feed.
     */
    protected open fun <T: LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: I?,
                                                                              extraArgs: Bundle? = null) {
        // Only a ChurchActivity can show an entry. Other activities are logged and ignored.
        if (activity is ChurchActivity) {
            if (entry != null) {
                activity.selectAreaItem(this, entry, extraArgs)
            } else {
                Log.w(TAG, javaClass.simpleName + ".activateEntry() called with a NULL entry!!")
            }
        } else {
            Log.w(TAG, javaClass.simpleName + ".activateEntry() called with " +
                    "activity class " + activity.javaClass.simpleName)
        }
    }
    /**
     * Method that clears this area's entries list.
     *
     * Classes overriding this method should make a `super` call.
     */
    open fun clearEntries() {
        entries!!.clear()
        isLoading = false
        // Observers receive the now-empty list, and the loading flag is reset even if a load was
        // running.
        entriesLiveData.postValue(entries)
    }
    /**
     * Internal helper to set whether this feed is being loaded.
     */
    protected fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }
    /**
     * Method to add entries to this feed. [newData] is a list of the new entries
     * to be added to the bottom of the list.
     */
    protected open fun addEntries(newData: ListResult<out I>) {
        entries!!.addAll(newData)
    }
    /**
     * Method to replace current entries in this feed. [newData] is a list of the
     * entries that all current entries should be replaced with.
     */
    protected open fun replaceEntries(newData: ListResult<out I>) {
        entries!!.setAll(newData)
    }
    /**
     * Gets the item at the provided index.
     */
    fun getEntryAt(index: Int): I? {
        // Returns null when the index is at or past the end instead of throwing.
        return if (entries!!.size > index) entries!![index] else null
    }
    /**
     * Gets the entry with the provided ID.
     */
    fun getEntryById(id: String): I? {
        return entries!!.getById(id)
    }
    /**
     * Function to be called to load the initial entries of this feed.
     */
    open suspend fun loadInitial(): NetworkState.Status {
        // Read before taking the lock, so a waiting call starts from whatever status the previous
        // load last posted.
        var status: NetworkState.Status? = networkStatusLiveData.value

        loadingMutex.withLock {

            try {
                setLoading(true)
                // First, check for network
                if (!DeviceUtil.isOnline(application)) {
                    status = NetworkState.Status.NO_CONNECTION
                } else {

                    status = NetworkState.Status.RUNNING
                    networkStatusLiveData.postValue(status!!)

                    // The last update time is sent to the repository so it can tell whether the
                    // feed changed since the previous fetch.
                    val fetchTS: Date? = entries.lastUpdate
                    when (val result = repository.loadInitial(this,
                            fetchTS)) {
                        is Either.Left -> {
                            status = NetworkState.Status.FAILED
                        }
                        is Either.Right -> {
                            // The result is cast because the `when` branch does not narrow the
                            // generic type argument of `Either.Right`.
                            val data = (result as Either.Right<ListResult<I>>).value
                            // The list is replaced only on the first load or when the feed's
                            // update time differs, so an unchanged feed keeps its current items
                            // and any pages already appended.
                            if (!isLoaded || entries!!.lastUpdate != data.lastUpdated) {
                                // entries list is obsolete and needs to be loaded with new stuff
                                replaceEntries(data)
                            }
                            entriesLiveData.postValue(entries)
                        }
                    }
                }
            } catch (exc: Exception) {
                status = NetworkState.Status.FAILED
            } finally {
                setLoading(false)
            }

            // RUNNING only survives when the repository returned data, so it becomes SUCCESS.
            // NO_CONNECTION and FAILED are kept.
            status = if (status == NetworkState.Status.RUNNING) NetworkState.Status.SUCCESS else status
        }

        // Posted after the lock is released. A load queued behind this one may already have posted
        // RUNNING, which this value would then overwrite.
        networkStatusLiveData.postValue(status!!)
        return status!!
    }
    /**
     * Function to be called to load an additional page from this feed.
     */
    open suspend fun loadPage(page: Int): NetworkState.Status {

        // Shares the mutex with loadInitial, so a page never merges with a list that is being
        // replaced.
        loadingMutex.withLock {
            var status: NetworkState.Status? = null
            try {
                setLoading(true)
                // First, check for network
                if (!DeviceUtil.isOnline(application)) {
                    status = NetworkState.Status.NO_CONNECTION
                } else {
                    status = NetworkState.Status.RUNNING
                    networkStatusLiveData.postValue(status)
                    when (val result = repository.loadPage(this,
                            page)) {
                        is Either.Left -> {
                            status = NetworkState.Status.FAILED
                        }
                        is Either.Right -> {
                            // Pages are appended to the bottom. Requesting the same page twice
                            // adds its items twice.
                            addEntries((result as Either.Right<ListResult<I>>).value)
                            entriesLiveData.postValue(entries)
                        }
                    }
                }
            } catch (exc: Exception) {
                status = NetworkState.Status.FAILED
            } finally {
                setLoading(false)
            }
            status = if (status == NetworkState.Status.RUNNING) NetworkState.Status.SUCCESS else status
            networkStatusLiveData.postValue(status)
            return status!!
        }
    }
    /**
     * Helper function to load a given entry, then show it to user.
     */
    private suspend fun <T: LibAbstractActivity<LibApplication>>  loadEntryForShow (
            activity: T,
            area: AbstractBasicFeedArea<I>,
            entry: I,
            extraArgs: Bundle?
    ) {

        // A weak reference lets the activity be collected while the load is still running.
        val wActivity: WeakReference<T> = WeakReference(activity)
        withContext(Dispatchers.IO) {
            loadEntryForShowInBackground<I>(area, entry, wActivity, extraArgs)
        }
    }

    fun loadEntriesAsync() {
        // Started from the main thread, but the loading itself runs on the IO dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadEntriesInBackground(this@AbstractBasicFeedArea)
            }
        }
    }
    fun loadInitialAsync(): ListenableFuture<NetworkState.Status> {
        // Runs in GlobalScope, so the load is not cancelled with any screen's lifecycle. The
        // status is returned as a ListenableFuture.
        return GlobalScope.async {
            val status = loadInitial()
            status
        }.asListenableFuture()
    }

    open fun setFeedURL(newFeedURL: String) {
        // Entries are cleared only when the URL changes or none was set. Setting the same URL
        // keeps the loaded items.
        if (StringUtils.isBlank(this.feedURL)||!StringUtils.equals(this.feedURL, newFeedURL)) {
            this.feedURL = newFeedURL
            clearEntries()
        }
    }
    /**
     * Function to show the given entry.
     */
    open fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(
        activity: T,
        entry: I2?,
        extraArgs: Bundle? = null
    ) {
        if (entry != null) {
            // Check whether entries has been loaded
            if (!isLoaded) {
                // Entries are not loaded yet, so the entry is loaded in the background before it
                // is shown.
                CoroutineScope(Dispatchers.Main).launch {
                    loadEntryForShow(activity, this@AbstractBasicFeedArea, entry as I, extraArgs)
                }
            } else {

                var entryToBeActivated: I? = null
                // The concrete class must extend this class directly with a concrete type
                // argument. Otherwise this cast throws.
                val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                entryToBeActivated = if ((type as Class<*>).isInstance(entry)) {
                    entry as I
                } else {
                    // An entry of another type is matched by ID. If no loaded entry has that ID,
                    // nothing is shown.
                    getEntryById(entry!!.id)
                }

                if (entryToBeActivated != null) {

                    val args = Bundle()
                    entryToBeActivated.arguments?.let { args.putAll(it) }
                    // Extra arguments are added after the entry's own arguments, so they win on
                    // duplicate keys.
                    extraArgs?.let { args.putAll(it)  }

                    activateEntry(activity, entryToBeActivated as I, args)
                }
            }
        } else {
            // Log warning
            Log.w(TAG, javaClass.simpleName + ".showEntry() called with NULL " + "entry!!.")
        }
    }

    /**
     * The entry is found by `equals`, so the updated copy must compare equal to the stored one.
     * Returns false for null or for an entry that is not in the list.
     */
    protected open fun updateEntry(updatedEntry: I?):Boolean {
        var updated: Boolean = false
        if (updatedEntry != null && entries.contains(updatedEntry)) {
            val idx: Int = entries.indexOf(updatedEntry)
            entries.set(idx,updatedEntry)
            entriesLiveData.postValue(entries)
            updated = true
        }
        return updated
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        var str: String

        // Area's feed URL
        str = e.getAttribute("url")
        // A blank `url` attribute leaves the current feed URL unchanged.
        if (StringUtils.isNotBlank(str)) {
            val churchId: String = church.id
            // Every `{id}` placeholder in the URL is replaced with the church's ID.
            str = str.replace("{id}", churchId)
            setFeedURL(str)
        }

        // Whether to show entries' thumbnails
        this.isShowThumbnails = java.lang.Boolean.valueOf(e.getAttribute("showThumbnails"))
    }
}

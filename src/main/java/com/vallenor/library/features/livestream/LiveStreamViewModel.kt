/*
 * Loads the live stream for one live-stream area of a church and exposes it as LiveData. It first
 * takes the stored stream; if that stream has a feed URL, it reads the cached XML feed and decodes
 * the feed's single channel element into a new LiveStream. The first load runs on IO when the
 * LiveData is first observed, and reloadLiveStream repeats the same load and posts the new result.
 * networkStatus is set to RUNNING when a load starts and to FAILED when an exception occurs, and
 * the error event then carries null.
 */
package com.vallenor.library.features.livestream

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.IOUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

class LiveStreamViewModel(
    application: Application,
    val church: Church,
    val areaId: String
) : AndroidViewModel(application) {

    /**
     * If the area found by areaId is not a LiveStreamVideoArea, this cast throws a
     * ClassCastException and the ViewModel cannot be built.
     */
    val area = church.getAreaById(areaId) as LiveStreamVideoArea

    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData()
    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()

    /**
     * The builder runs loadLiveStream on the IO dispatcher once the LiveData becomes active and
     * emits whatever it returns, including null.
     */
    internal val _liveStream = liveData(Dispatchers.IO) {
        emit(loadLiveStream())
    } as MutableLiveData<LiveStream?>
    val liveStream: LiveData<LiveStream?> = _liveStream

    /**
     * Returns null in several cases: no stream is stored, the feed cannot be opened, the feed has
     * zero or several channel elements, or the single channel is not an element. Only a thrown
     * exception also posts the FAILED status.
     */
    internal fun loadLiveStream(): LiveStream? {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        try {
            val stream = this.church.getLiveStream(this.area.directId)
            if (stream != null) {
                // Without a feed URL the stored stream is used as is
                if (!StringUtils.isNotBlank(stream.feedURL)) {
                    return stream
                }
                // The Application must be a LibApplication, or this cast throws.
                val instream = (getApplication<Application>() as LibApplication).loader
                    .getCachedInputStream(stream.feedURL, true)
                if (instream != null) {
                    try {
                        val document = IOUtils.getXMLFromStream(instream)
                        val channels: NodeList =
                            document.documentElement.getElementsByTagName("channel")
                        // Only a feed with exactly one channel is decoded; a feed with two
                        // channels falls through and returns null.
                        if (channels.length == 1) {
                            val channel = channels.item(0)
                            if (channel.nodeType == Node.ELEMENT_NODE) {
                                return LiveStream(church).decodeFromXML(channel as Element)
                            }
                        }
                    } finally {
                        // Closing in finally releases the stream even when parsing throws, and
                        // that exception then reaches the outer catch.
                        instream.close()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            postError(null)
        }
        return null
    }

    private fun postError(errorValue: ErrorResult?) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun reloadLiveStream() {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        // Running in viewModelScope cancels the reload when the ViewModel is cleared, and
        // postValue replaces the current stream from the IO thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                _liveStream.postValue(loadLiveStream())
            }
        }
    }

    companion object {
        private val TAG: String = LiveStreamViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}

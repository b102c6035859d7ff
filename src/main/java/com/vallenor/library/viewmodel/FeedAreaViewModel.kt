/*
 * Holds the feed area currently selected for a church and keeps its content and network status
 * observable. A caller sets the church and area id through selectArea. The posted id is mapped
 * through switchMap to the matching area, which starts loading page 0 when it is neither loaded
 * nor loading. networkStatus follows whichever area is current. Page loads run on a private IO
 * scope that is cancelled when the view model is cleared.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class FeedAreaViewModel<A : AbstractBasicFeedArea<I>, I : Entry>(application: Application) : AndroidViewModel(application) {

    companion object {

        private val TAG = FeedAreaViewModel::class.java.simpleName

        private const val DEBUG = false

    }

    /**
     * Drives area; a null or blank id maps to a null area.
     */
    private val areaIdLiveData = MutableLiveData<String?>()

    @Suppress("UNCHECKED_CAST")
    open val area: MutableLiveData<A> = Transformations.switchMap(areaIdLiveData) {
        val a = if (!it.isNullOrBlank()) {
            val church = church!!
            (church.getAreaById(it) as A?).apply {
                if ((this != null) && !isLoaded && !isLoading) {
                    fireItemsLoader(this,0)
                }
            }
        } else {
            null
        }
        MutableLiveData<A?>(a)
    } as MutableLiveData<A>

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val networkStatus: MutableLiveData<NetworkState.Status> = Transformations.switchMap(area) {
        it?.networkStatusLiveData ?: MutableLiveData<NetworkState.Status?>()
    } as MutableLiveData<NetworkState.Status>
    private var church: Church? = null

    /**
     * SupervisorJob keeps one failing load from cancelling the other loads running in this scope.
     */
    private val loaderScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()
        loaderScope.cancel()
    }

    @Suppress("UNCHECKED_CAST")
    fun selectArea(church: Church, areaId: String): Boolean {
        this.church = church
        var shouldRefreshContent = false
        if (areaIdLiveData.value != areaId && StringUtils.isNotBlank(areaId)) {
            areaIdLiveData.postValue(areaId)
            shouldRefreshContent = ((church.getAreaById(areaId) as A?).let {
                (it != null) && !it.isLoaded && !it.isLoading
            })
        }
        return shouldRefreshContent
    }

    /**
     * Runs loadAreaContentInBackground on IO and passes it this view model and the area LiveData.
     */
    private suspend fun loadAreaContent(area: AbstractBasicFeedArea<*>, page: Int, selectedarea: MutableLiveData<A>) {
        withContext(Dispatchers.IO) {
            loadAreaContentInBackground(area, page, this@FeedAreaViewModel, selectedarea)
        }
    }

    /**
     * Each call starts an independent load; this method does not check isLoading itself.
     */
    protected fun fireItemsLoader(area: AbstractBasicFeedArea<*>, page: Int) {
        val coroutineScope = loaderScope.launch {
            loadAreaContent(area, page, this@FeedAreaViewModel.area)
        }
    }

    fun loadAreaPage(page:Int) {
        area.value.let {
            if (it != null) {
                fireItemsLoader(it, page)
            } else {
                // With no current area, the null value is posted back to area, which notifies its
                // observers again.
                area.postValue(it)
            }
        }
    }

    fun refreshArea() {
        area.value.let {
            if (it != null) {
                fireItemsLoader(it, 0)
            } else {
                // Resetting the id to null makes area and networkStatus map to empty values.
                areaIdLiveData.postValue(null)
            }
        }
    }
}

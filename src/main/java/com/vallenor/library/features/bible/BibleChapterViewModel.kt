/*
 * Loads and publishes the Bible chapter a reader selects, either picked directly or named by book
 * id and chapter number. A named selection on an area whose books are not loaded is parked in the
 * pending fields while an observer on the area's entries waits; once the area reports it is
 * loaded, the selection is retried. Chapters without text are fetched on the IO dispatcher through
 * a shared OkHttp client. Each new selection cancels the previous fetch job.
 */
package com.vallenor.library.features.bible

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Loads the text of the selected Bible chapter. [selectedChapter] gets each chapter once its
 * text is there; a failed load is reported through [error], and [networkStatus] follows the
 * loads.
 */
class BibleChapterViewModel(application: Application) : AndroidViewModel(application) {

    private val _networkStatus = MutableLiveData<NetworkState.Status>()
    val networkStatus: LiveData<NetworkState.Status> = _networkStatus

    private val _selectedChapter = MutableLiveData<BibleChapter>()
    val selectedChapter: LiveData<BibleChapter> = _selectedChapter

    private val _error = MutableLiveData<ErrorResult>()
    val error: LiveData<ErrorResult> = _error

    /**
     * Area waiting for its books before a (bookId, chapter) selection can be made.
     */
    private var pendingArea: BibleArea? = null
    private var pendingBookId: String? = null
    private var pendingChapterIndex: Int = -1
    private var loadJob: Job? = null
    /**
     * Registered with observeForever, so it must be removed by stopWaiting. It ignores changes
     * until the area reports loaded, then unregisters before retrying so the retry does not park
     * the selection again.
     */
    private val onBooksChange = Observer<List<BibleBook>> {
        val area = pendingArea
        if (area != null && area.isLoaded) {
            stopWaiting()
            selectChapter(area, pendingBookId, pendingChapterIndex)
        }
    }

    fun selectChapter(area: BibleArea, chapter: BibleChapter) {
        // A direct pick drops any parked selection, so a later book load cannot replace it.
        stopWaiting()
        loadChapter(area, chapter)
    }

    /**
     * Selects a chapter by book id and chapter number; an unknown book falls back to John (then
     * the first book) and an unknown chapter (-1) to chapter 1. Waits for the books when the area
     * is not loaded yet.
     */
    fun selectChapter(area: BibleArea, bookId: String?, chapterIndex: Int) {
        if (!area.isLoaded) {
            // Only one area is watched at a time: an earlier parked selection is dropped first.
            stopWaiting()
            pendingArea = area
            pendingBookId = bookId
            pendingChapterIndex = chapterIndex
            area.entriesLiveData.observeForever(onBooksChange)
            // No second load is started while one is already under way.
            if (!area.isLoading) {
                area.loadEntriesAsync()
            }
            return
        }
        // For example, a bookId "Xyz" not in the area falls to "John", then to the book of order
        // 1, then to the first entry; a null bookId starts at "John".
        val book = bookId?.let { area.getEntryById(it) }
            ?: area.getEntryById(DEFAULT_BOOK)
            ?: area.getBookByOrder(1)
            ?: area.entries.firstOrNull()
        if (book == null) {
            _error.value = ErrorResult("No Bible books", "This Bible has no books.")
            return
        }
        val chapter = book.getChapter(chapterIndex) ?: book.getChapter(1)
        if (chapter != null) {
            loadChapter(area, chapter)
        }
    }

    private fun stopWaiting() {
        pendingArea?.entriesLiveData?.removeObserver(onBooksChange)
        pendingArea = null
    }

    private fun loadChapter(area: BibleArea, chapter: BibleChapter) {
        // Remembers a running fetch so that, if the new chapter already has its text, the status
        // moves from RUNNING to SUCCESS; otherwise the status is left as it was.
        val wasLoading = loadJob?.isActive == true
        loadJob?.cancel()
        if (chapter.isLoaded) {
            if (wasLoading) _networkStatus.value = NetworkState.Status.SUCCESS
            _selectedChapter.value = chapter
            return
        }
        _networkStatus.value = NetworkState.Status.RUNNING
        val url = area.getChapterURL(chapter.book, chapter.id)
        loadJob = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { fetch(url) }
            // A non-null error means the fetch failed, and the chapter's text is not set.
            if (result.second != null) {
                _error.value = result.second!!
                _networkStatus.value = NetworkState.Status.FAILED
            } else {
                chapter.wordHTML = result.first
                _selectedChapter.value = chapter
                _networkStatus.value = NetworkState.Status.SUCCESS
            }
        }
    }

    /**
     * The body of the chapter page, or the error.
     */
    private fun fetch(url: String): Pair<String?, ErrorResult?> {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) {
                    // An empty body still counts as success, giving the chapter empty text.
                    Pair(response.body?.string() ?: "", null)
                } else {
                    Pair(null, ErrorResult("Chapter not available", "The server answered ${response.code} for $url"))
                }
            }
        } catch (e: Exception) {
            Pair(null, ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    override fun onCleared() {
        stopWaiting()
        super.onCleared()
    }

    companion object {
        private const val DEFAULT_BOOK = "John"

        /**
         * One client is shared by every instance and is built on the first fetch.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }
    }
}

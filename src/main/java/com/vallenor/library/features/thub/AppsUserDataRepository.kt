/*
 * Keeps a per-app user profile in sync with a remote data service. For uploads, buildAppData and
 * buildChurchData read local state (favorites, notification settings, read and archived alerts,
 * prayer wall commits, playback progress, Bible position, notes) into DTOs, and saveAppData sends
 * them. For downloads, loadAppData fetches an AppDataDTO, and restoreAppData wipes the matching
 * local state and writes the downloaded values back, calling restoreChurchData once per church.
 * The three network calls share one error pattern: a 4xx error body is parsed as the normal
 * response type, coroutine cancellation is rethrown, and any other failure becomes a "Connection
 * Error" Left. The Async variants run the suspend calls in GlobalScope and return Guava
 * ListenableFutures.
 */
package com.vallenor.library.features.thub

import android.content.SharedPreferences
import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.model.FavChurch
import com.vallenor.library.model.Service
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture
import com.squareup.moshi.JsonDataException

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.guava.asListenableFuture

import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Singleton whose initializer reads LibApplication.getInstance() and the Retrofit service on first
 * access, so the application instance must exist before anything here is touched.
 */
object AppsUserDataRepository {
    private val TAG = AppsUserDataRepository::class.java.simpleName
    private const val DEBUG = false

    private val app = LibApplication.getInstance()

    private val DATA_SERVICE = RetrofitServiceBuilder.appsDataService


    /**
     * Builds the full upload snapshot with the current time. A null favorites list or database
     * throws here, and saveAppData's outer catch turns that into a "Connection Error" result.
     */
    private fun buildAppData(): AppDataDTO {
        val settings = app.settingsUtils
        val favorites = app.favorites!!
        val favoritesList = favorites.map { it.churchId }
        val data = AppDataDTO(1, Date(), app.homeChurchId, favoritesList, settings.isPushNotificationsEnabled)
        // A church whose buildChurchData fails is dropped from churches by mapNotNull but still
        // listed in favoritesList. For example, favorites [A, B] with B failing gives favorites
        // [A, B] and churches [A].
        data.churches = favorites.mapNotNull { buildChurchData(it) }

        val notes = app.database!!.savedNoteDao().all
        // When there are no notes, data.notes keeps whatever the constructor set rather than an
        // empty list.
        if (!notes.isNullOrEmpty())
            data.notes = notes.map { AppsUserDataNotesDTO(it.url, it.note) }

        return data
    }


    /**
     * Collects one church's settings and history. Any exception along the way discards the whole
     * entry by returning null instead of a partial DTO.
     */
    private fun buildChurchData(fav: FavChurch): AppsUserDataChurchDataDTO? {
        return try {
            val id = fav.churchId
            val church = app.loadChurchInfo(app.createChurch(id), Int.MAX_VALUE)
            val settings = app.settingsUtils
            val data = AppsUserDataChurchDataDTO(
                id,
                church.name, fav.date, church.logoURL, church.fullAddress,
                ServicesArea.getPreferedService(id), settings.getChurchGroupNotifications(id).toList(),
                settings.getAllMembersPushNotificationsStatus(id).toList()
            )

            // -- ALERTS
            val read = app.alertsNotificationUtils!!.getReadAlerts(id)
            val archive = app.alertsNotificationUtils!!.getArchivedAlerts(id)
            data.alerts = AppsUserDataAlertsDTO(read, archive)

            // -- Prayer wall posts
            val prayerWall = AppsUserDataPrayerWallDTO(PrayerWallArea.getUsername(id), app.prayerWallUtils!!.getAllCommitedPrayerWallPosts(id))
            data.prayerWall = prayerWall

            // -- Media player settings
            val speed = app.settings.getFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
            data.mediaPlayer = AppsUserDataMediaPlayerDTO(speed)

            // -- TUBES
            var tube: DownloadItem? = null
            val tubes = app.downloadManager!!.getPlayedItems(id)
            val progressList = mutableListOf<AppsUserDataSermonProgressDTO>()
            val seriesProgressList = mutableListOf<AppsUserDataSermonProgressDTO>()
            // Only items with both a positive progress and a positive duration are sent.
            // Milliseconds become whole seconds by integer division, so 90500 ms is sent as 90.
            for (item in tubes) if (item.playProgress > 0 && item.playDuration > 0) {
                val sermonSeriesIds = SermonSeriesArea.getSermonSeriesAreaIds(item.areaId)
                val t = AppsUserDataSermonProgressDTO(
                    item.itemId.toLong(),
                    item.url, item.playProgress / 1000, item.playDuration / 1000
                )
                // Items whose area does not resolve to sermon-series ids go to the plain sermons
                // list with their areaId. Series items instead carry the first id as appfeedId and
                // the second as seriesId.
                if (sermonSeriesIds == null) {
                    progressList.add(t)
                    t.areaId = item.areaId
                } else {
                    t.appfeedId = sermonSeriesIds[0].toLong()
                    t.seriesId = sermonSeriesIds[1].toLong()
                    seriesProgressList.add(t)
                    // Search for the last updated tube
                    if (!item.isPlaying && item.isPlayInProgress && (tube == null || item.lastPlayUpdate.after(
                            tube.lastPlayUpdate))
                    )
                        tube = item

                }
            }
            data.sermons = AppsUserDataSermonsDTO(progressList)
            // tube is only ever assigned inside the branch where the series ids were non-null, so
            // the second lookup is expected to succeed for the same areaId.
            val tubeSeriesId = if (tube != null) {
                val sermonSeriesIds = SermonSeriesArea.getSermonSeriesAreaIds(tube.areaId)
                AppsUserDataSermonSeriesContinueListeningDTO(
                    tube.itemId.toLong(),
                    sermonSeriesIds!![0].toLong(),
                    sermonSeriesIds[1].toLong()
                )
            } else null
            data.sermonSeries = AppsUserDataSermonSeriesDTO(tubeSeriesId, seriesProgressList)

            // Bible
            val book = app.settings.getString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
            val chapter = app.settings.getInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
            data.bible = AppsUserDataBibleDTO(book, chapter)

            // Notes
            val email = NotesArea.getEmail(id)
            data.sermonNotes = AppsUserDataSermonNotesDTO(email)

            // Live Stream
            val username = LiveStreamVideoArea.getUsername(id)
            data.liveStream = AppsUserDataLiveStreamDTO(username)

            data
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Applies one church's downloaded data through the shared editor and the various utils. It
     * returns false without changing anything when the church is not valid for this app. The
     * favorites list is changed in place, so the caller must store it again afterwards.
     */
    private fun restoreChurchData(editor: SharedPreferences.Editor, data: AppsUserDataChurchDataDTO, favorites: MutableList<FavChurch>): Boolean {
        if (!app.isValidHomeChurch(data.churchId)) {
            Log.w(TAG, "restoreChurchData() church with id ${data.churchId} is not a valid church in this app.")
            return false
        }

        val id = data.churchId
        val church = app.createChurch(id)

        if (StringUtils.isNotBlank(data.name))
            church.name = data.name

        // Override the date
        if (data.date != null) {
            // Only favorites with this church id get the backed-up date. A church with no matching
            // favorite gets no date change.
            favorites.forEach { fav ->
                if (fav.churchId == id) {
                    fav.date = data.date
                }
            }
        }

        if (data.logoUrl != null)
            church.logoURL = data.logoUrl

        // -- Preferred service
        ServicesArea.restorePreferedService(editor, data.churchId, data.service)

        // -- Push notifications status
        val settings = app.settingsUtils!!
        // A missing list from the server is restored as an empty set, which clears that church's
        // subscriptions.
        settings.restoreGroupPushNotificationsEnabled(data.churchId, HashSet(
            data.subscribedNotificationGroups ?: emptyList()
        ))
        settings.restoreMemberPushNotificationsEnabled(data.churchId, HashSet(
            data.enabledNotificationChurches ?: emptyList()
        ))

        // -- Alerts read and archived
        data.alerts?.let {
            app.alertsNotificationUtils!!.restoreAlertsRead(data.churchId, HashSet(it.read ?: emptyList()), HashSet(
                it.archived ?: emptyList()
            ))
        }

        // -- PrayerWall
        data.prayerWall?.let {
            if (it.prayers != null)
                app.prayerWallUtils!!.restoreCommitedPrayerWallPost(data.churchId, it.prayers!!)
            PrayerWallArea.restoreUsername(editor, data.churchId, it.username)
        }

        // -- Media Player
        data.mediaPlayer?.let {
            editor.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", it.rate ?: PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
        }

        // -- Tubes
        val manager = app.downloadManager!!
        // The download manager is switched to this church before any progress rows for it are
        // restored below.
        manager.setCurrentChurch(data.churchId)
        data.sermons?.let { sermons ->
            sermons.progress?.let {
                for (progress in it) {
                    try {
                        val itemId = progress.mediaId
                        // Missing URLs and areas are stored as placeholder strings. Seconds become
                        // milliseconds again, so 90 becomes 90000, and a missing value becomes -1.
                        // Each entry sits in its own try, so one bad entry is logged and the rest
                        // still restore.
                        val url = progress.mediaUrl ?: "FAKE_URL"
                        val areaId = progress.areaId ?: "FAKE_AREA"
                        val listenedTime = progress.listenedSeconds?.times(1000) ?: -1L
                        val totalTime = progress.totalSeconds?.times(1000) ?: -1L
                        val text = "" + itemId
                        manager.restoreDownloadStatus(null, url,
                            id, areaId, text, "",
                            false, totalTime,
                            listenedTime, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Bible
        data.bible?.let {
            // Only non-default values are written, since restoreAppData has already reset both
            // keys. Because these keys are app-wide, when several churches carry non-default
            // values the last one processed wins.
            val book = it.book ?: "John"
            if ("John" != book) {
                editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", book)
            }
            val chapterId = it.chapter ?: 1
            if (1 != chapterId) {
                editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", chapterId)
            }
        }

        // Save notes email
        data.sermonNotes?.let {
            NotesArea.restoreEmail(editor, id, it.email)
        }

        // These are vars because the nested let lambdas assign them and the progress loop below
        // reads them.
        var lastSermonMediaId: Long? = null
        var lastSermonAppfeedId: Long? = null
        var lastSermonSeriesId: Long? = null
        data.sermonSeries?.let {
            it.lastPlayedSermon?.let {
                lastSermonMediaId = it.mediaId
                lastSermonAppfeedId = it.appfeedId
                lastSermonSeriesId = it.seriesId
            }
            it.progress?.let {
                for (progress in it) {
                    try {
                        val itemId = progress.mediaId
                        val url = progress.mediaUrl ?: "FAKE_URL"
                        val seriesId = progress.appfeedId
                        val serieId = progress.seriesId
                        val listenedTime = progress.listenedSeconds?.times(1000) ?: -1L
                        val totalTime = progress.totalSeconds?.times(1000) ?: -1L
                        // Only the last played sermon gets a fresh update date
                        val updated = if (lastSermonMediaId != null && lastSermonMediaId == itemId &&
                            lastSermonAppfeedId == seriesId && lastSermonSeriesId == serieId)
                            Date() else null
                        // The area id is rebuilt from the two series ids. For example, appfeedId
                        // 12 and seriesId 34 give "appfeed/serieslist/series/12/34". A null id is
                        // formatted as the text "null".
                        val areaId = String.format("appfeed/serieslist/series/%1\$s/%2\$s",
                            seriesId, serieId)
                        val text = "" + itemId
                        manager.restoreDownloadStatus(null, url,
                            id, areaId, text, "",
                            false, totalTime,
                            listenedTime, updated)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        data.liveStream?.let {
            // A missing live stream username is restored as an empty string.
            LiveStreamVideoArea.restoreUsername(editor, id, it.username ?: "")
        }
        return true
    }


    /**
     * Sends the sign-up request with the current bearer token. It returns Right(true) only when
     * the service reports success, and a Left carrying the server message or a generic error
     * otherwise.
     */
    suspend fun createAccount(email: String, password: String, firstname: String, lastname: String,
                              pin: String): Either<ErrorResult, Boolean> {
        try {
            var body: AppsUserDataCreateAccountResponseDTO? = null
            try {
                val request = AppsUserDataCreateAccountBodyDTO(firstname, lastname, email, password, pin)
                val response = DATA_SERVICE.createAccount(app.tHubUtils!!.bearerToken, request)
                body = response
            } catch (http: HttpException) {
                http.printStackTrace()
                // Only client errors are expected to carry a JSON body
                if (http.response()?.code()!! / 100 != 4)
                    throw http
                // A JSON structure should be expected, try to parse the error
                val moshi = RetrofitServiceBuilder.moshi
                val adapter = moshi.adapter(AppsUserDataCreateAccountResponseDTO::class.java)
                val adapterError = moshi.adapter(AppsUserDataErrorDTO::class.java)
                val jsonError = http.response()?.errorBody()?.string()
                if (jsonError != null) {
                    try {
                        adapterError.fromJson(jsonError)
                    } catch (e: JsonDataException) {
                        // Not an error payload
                    }
                    try {
                        // The error body is read as the normal response type, so its success flag
                        // and message decide the result below.
                        val errorDTO = adapter.fromJson(jsonError)
                        body = errorDTO
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                    }
                }
            }
            return if (body != null)
                // Success needs all three: the success flag, a non-null data, and data.status
                // equal to SUCCESS. Anything else reports the server's message as "Account
                // creation error".
                if (body!!.success && body!!.data != null && SUCCESS == body!!.data!!.status)
                    Either.Right(true)
                else Either.Left(ErrorResult("Account creation error", body!!.message))
            else {
                Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine stops instead of returning an
            // error value.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }

    }

    /**
     * Runs createAccount in GlobalScope, which is tied to no lifecycle, and exposes the Deferred
     * as a ListenableFuture that completes with the same Either.
     */
    fun createAccountAsync(email: String, password: String, firstname: String, lastname: String,
                           pin: String): ListenableFuture<Either<ErrorResult, Boolean>> {
        val future = GlobalScope.async {
            return@async createAccount(email, password, firstname, lastname, pin)
        }
        return future.asListenableFuture()
    }


    /**
     * Fails early with "Authorization Error" when no identity exists. Otherwise, a response
     * holding appData wins over one holding an error, and a response with neither becomes
     * "Indeterminate error".
     */
    suspend fun loadAppData(): Either<ErrorResult, AppDataDTO> {
        if (!app.tHubUtils!!.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        try {
            var body: AppsUserDataResponseDTO? = null
            try {
                val response = DATA_SERVICE.getAppsData(app.tHubUtils!!.bearerToken)
                body = response
            } catch (http: HttpException) {
                http.printStackTrace()
                // Only client errors are expected to carry a JSON body
                if (http.response()?.code()!! / 100 != 4)
                    throw http
                // A JSON structure should be expected, try to parse the error
                val moshi = RetrofitServiceBuilder.moshi
                val adapter = moshi.adapter(AppsUserDataResponseDTO::class.java)
                val adapterError = moshi.adapter(AppsUserDataErrorDTO::class.java)
                val jsonError = http.response()?.errorBody()?.string()
                if (jsonError != null) {
                    try {
                        adapterError.fromJson(jsonError)
                    } catch (e: JsonDataException) {
                        // Not an error payload
                    }
                    try {
                        val errorDTO = adapter.fromJson(jsonError)
                        body = errorDTO
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                    }
                }
            }
            return if (body != null) {
                if (body!!.data != null && body!!.data!!.appData != null) {
                    Either.Right(body!!.data!!.appData!!)
                } else if (body!!.error != null) {
                    Either.Left(ErrorResult(body!!.error!!.reason, body!!.error!!.message))
                } else {
                    Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                    Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }


    /**
     * Replaces local user data with the downloaded snapshot. It does nothing and returns false
     * when neither the home church nor any favorite is valid for this app.
     */
    fun restoreAppData(activity: LibAbstractActivity<*>?, data: AppDataDTO): Boolean {
        var success = false

        var newHomeChurchId = data.homeChurchId
        val SETTINGS = app.settingsUtils!!
        // Check that the new home church is, indeed, a church for this app
        var validHomeChurch = app.isValidHomeChurch(data.homeChurchId)
        if (!validHomeChurch) {
            Log.w(TAG, "restoreAppData() incoming new home church with id ${data.homeChurchId} is not a suitable one for this app. " + "Trying to find a new one among favorites")
        }

        val favorites = mutableListOf<FavChurch>()
        // Invalid favorites are dropped. If the home church was invalid, the first valid favorite
        // becomes the new home. For example, home X (invalid) and favorites [A (invalid), B, C]
        // give favorites [B, C] and home B.
        for (id in data.favorites) {
            if (app.isValidHomeChurch(id)) {
                // Only churches valid for this app are kept as favorites
                favorites.add(FavChurch(id))

                if (!validHomeChurch) {
                    newHomeChurchId = id
                    validHomeChurch = true
                    Log.w(TAG, "restoreAppData() found church with id $newHomeChurchId as a suitable new home")
                }
            }
        }

        if (validHomeChurch) {
            // The list is stored now and again after restoreChurchData has overwritten the
            // favorite dates in place.
            app.setFavorite(favorites)

            val editor = app.settings.edit()
            SETTINGS.restorePushNotificationsEnabled(editor, data.globalNotificationsEnabled ?: true)

            // Global data is cleared before the per-church restore, so a church missing from the
            // snapshot loses its local alerts, commits and download state.
            SETTINGS.deleteAllGroupNotifications()
            SETTINGS.deleteAllMembersPushNotificationsStatus()
            app.alertsNotificationUtils!!.deleteAllReadAlerts()
            app.prayerWallUtils!!.deletePrayerWallPostCommits()
            editor.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
            app.downloadManager!!.deleteAll()
            editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
            editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
            // This apply commits the reset values. The same editor keeps collecting the per-church
            // writes and is applied again below.
            editor.apply()

            data.churches?.forEach {
                // The Boolean result is ignored, so churches rejected by restoreChurchData are
                // skipped silently.
                AppsUserDataRepository.restoreChurchData(editor, it, favorites)
            }
            app.setFavorite(favorites)

            val noteDao = app.database!!.savedNoteDao()
            // Local notes are always deleted. They are only repopulated when the snapshot contains
            // notes, so a null list leaves the device with none.
            noteDao.deleteAll()
            if (data.notes != null) {
                val notes = mutableListOf<SavedNote>()
                data.notes!!.forEach {
                    notes.add(SavedNote(it.key, it.notes))
                }
                noteDao.insertAll(*notes.toTypedArray())
            }

            // Save the final result
            editor.apply()

            // Redo Church config cache
            app.clearChurchCache()

            // Go to the required church
            if (activity != null) LibAbstractActivity.goChurch(activity, app.createChurch(newHomeChurchId))

            // Navigation to the new home church only happens when an activity was passed, but the
            // restore counts as a success either way.
            success = true
        } else {
            Log.w(TAG, "restoreAppData() No suitable home church id found on the incoming user data.")
        }

        return success
    }


    /**
     * Uploads the snapshot built by buildAppData. Success is judged by the response holding
     * appData, not by a success flag, and the error handling is the same as in loadAppData.
     */
    suspend fun saveAppData(): Either<ErrorResult, Boolean> {
        if (!app.tHubUtils!!.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        try {
            var body: AppsUserDataResponseDTO? = null
            try {
                val request = AppsUserDataUpdateBodyDTO(buildAppData())
                val response = DATA_SERVICE.updateAppsData(app.tHubUtils!!.bearerToken, request)
                body = response
            } catch (http: HttpException) {
                http.printStackTrace()
                // Only client errors are expected to carry a JSON body
                if (http.response()?.code()!! / 100 != 4)
                    throw http
                // A JSON structure should be expected, try to parse the error
                val moshi = RetrofitServiceBuilder.moshi
                val adapter = moshi.adapter(AppsUserDataResponseDTO::class.java)
                val adapterError = moshi.adapter(AppsUserDataErrorDTO::class.java)
                val jsonError = http.response()?.errorBody()?.string()
                if (jsonError != null) {
                    try {
                        adapterError.fromJson(jsonError)
                    } catch (e: JsonDataException) {
                        // Not an error payload
                    }
                    try {
                        val errorDTO = adapter.fromJson(jsonError)
                        body = errorDTO
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                    }
                }
            }
            return if (body != null) {
                if (body!!.data != null && body!!.data!!.appData != null) {
                    Either.Right(true)
                } else if (body!!.error != null) {
                    Either.Left(ErrorResult(body!!.error!!.reason, body!!.error!!.message))
                } else {
                    Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                    Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * The same GlobalScope-to-ListenableFuture wrapper as createAccountAsync, for saveAppData.
     */
    fun saveAppDataAsync(): ListenableFuture<Either<ErrorResult, Boolean>> {
        val future = GlobalScope.async {
            return@async saveAppData()
        }
        return future.asListenableFuture()
    }


    /**
     * Stores the preference locally first, then uploads in a fire-and-forget coroutine. The upload
     * result is discarded, so a failed sync never reaches the caller.
     */
    fun setPreferredService(churchId: String, service: Service) {
        ServicesArea.setPreferedService(churchId, service)
        // Trigger the update
        GlobalScope.launch {
            saveAppData()
        }
    }

    /**
     * This is the status value createAccount requires inside the response data.
     */
    private const val SUCCESS = "success"
    private const val VERSION = 1
}

/*
 * Sends this device's state to the apps host through blocking Retrofit calls and swallows
 * failures. ping reads the package name, home church and favorites from LibApplication at call
 * time and sends them under the push token. clearBadgetCount sends the token's badge reset. A
 * non-2xx status or a caught exception only logs a warning, so callers get no result and must run
 * off the main thread.
 */
package com.vallenor.library.notifications

import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.repository.RetrofitServiceBuilder

/**
 * Device registration on the apps host. Failures are logged and dropped: the next ping or badge
 * clear sends the current state again.
 */
object AppsDeviceRepository : BaseAppsDevicesRepository() {
    private const val DEBUG = false
    private val TAG = AppsDeviceRepository::class.java.simpleName
    private const val PLATFORM = "android"

    /**
     * Looked up once, when the object is first used, and shared by both calls.
     */
    private val DATA_SERVICE = RetrofitServiceBuilder.appDevicesService

    override fun clearBadgetCount(token: String) {
        try {
            // Retrofit does not throw on a non-2xx status, so isSuccessful checks it; network and
            // conversion errors throw into the catch.
            val response = DATA_SERVICE.clearBadgeCount(token).execute()
            if (!response.isSuccessful) {
                Log.w(TAG, "clearBadgetCount() failed with HTTP ${response.code()}")
            } else if (DEBUG) {
                Log.d(TAG, "clearBadgetCount() done")
            }
        } catch (e: Exception) {
            Log.w(TAG, "clearBadgetCount() error", e)
        }
    }

    override fun ping(token: String) {
        try {
            val app = LibApplication.getInstance()
            // Example: home church "c1" and favorites with churchIds "c2" and "c3" send favorites
            // ["c2","c3"]; null favorites send an empty list.
            val body = AppsDevicesPingBodyDTO(
                app.packageName,
                PLATFORM,
                app.homeChurchId,
                app.favorites?.map { it.churchId } ?: emptyList()
            )
            val response = DATA_SERVICE.ping(token, body).execute()
            if (!response.isSuccessful) {
                Log.w(TAG, "ping() failed with HTTP ${response.code()}")
            } else if (DEBUG) {
                Log.d(TAG, "ping() done: $body")
            }
        } catch (e: Exception) {
            Log.w(TAG, "ping() error", e)
        }
    }
}

package com.vallenor.library.notifications

/**
 * Device registration backend, chosen by LibApplication.createAppsDevicesRepository(). Both calls
 * block, so they are made from background threads.
 */
abstract class BaseAppsDevicesRepository {
    /**
     * Resets the badge count kept for the device with this push token.
     */
    abstract fun clearBadgetCount(token: String)

    /**
     * Tells the backend the device with this push token is alive and which churches it follows.
     */
    abstract fun ping(token: String)
}

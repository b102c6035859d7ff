/*
 * Wraps the notifications hub web service for device registration and channel subscriptions, and
 * turns every outcome into an Either of ErrorResult or a success value. The device ID returned by
 * registerDevice is kept in the app settings and read by every other method, so registration must
 * succeed before subscriptions are listed or deleted; unregisterDevice clears it. Each method
 * follows the same path: it calls the service with the bearer token and app ID, parses a 4xx
 * HttpException body into the same response DTO, then maps data, error or neither to Right or
 * Left. Other failures become a Connection Error, except coroutine cancellation, which is
 * rethrown.
 */
package com.vallenor.library.notifications

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException
import java.time.ZonedDateTime
import kotlin.coroutines.cancellation.CancellationException

object NotificationsRepository {
    /**
     * Set to false, so the Log.d calls guarded by it never run.
     */
    private const val DEBUG = false
    private val app: LibApplication = LibApplication.getInstance()
    private val DATA_SERVICE = RetrofitServiceBuilder.notificationsService
    private val TAG = NotificationsRepository::class.java.simpleName
    /**
     * Preferences key under which the device ID persists across process restarts.
     */
    private const val PREFS_DEVICE_ID = "NotificationsRepository.PREFS_DEVICE_ID"
    /**
     * Reads always go to the settings store, so every method sees the value the setter last wrote,
     * even after a restart. The setter removes the key for null rather than storing a null string.
     * apply() writes asynchronously.
     */
    private var notificationDeviceId: String? = null
        get() = app.settings.getString(PREFS_DEVICE_ID, null)
        private set(value) {
            field = value
            (value?.let { app.settings.edit().putString(PREFS_DEVICE_ID, value) } ?: app.settings.edit().remove(PREFS_DEVICE_ID)).apply()
        }

    /**
     * Get all channel subscriptions of this device.
     */
    suspend fun getAllSubscriptions(church: Church, channelPrefix: String?): Either<ErrorResult, List<NotificationsSubscriptionItemDTO>> {
        try {
            // With no stored ID there is no device to query, so this returns Left without
            // contacting the server.
            if (notificationDeviceId == null) {
                Log.e(TAG, "getAllSubscriptions() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            // Stays null unless the call returns normally or a 4xx error body parses, and null
            // ends as the Indeterminate error result below.
            var result: NotificationsSubscriptionsListResponseDTO? = null
            try {
                result = DATA_SERVICE.getSubscriptionsList(app.tHubUtils.bearerToken, RetrofitServiceBuilder.NOTIFICATIONS_APP_ID, notificationDeviceId!!, channelPrefix)
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                // div(100) groups status codes by hundreds. A 404 gives 4 and takes this branch. A
                // 500 gives 5, is rethrown and reaches the outer catch as a Connection Error
                // carrying the exception's message.
                if (httpException.response()?.code()!!.div(100) == 4 && httpException.response() != null) {
                    // Assume we got an HTTP 400 error with a data errorModelResponseJson string that must be deserialized.
                    val errorAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsSubscriptionsListResponseDTO::class.java)
                    // errorBody().string() consumes the body stream, so it is read once into this
                    // local and not fetched again.
                    val errorModelResponseJson = httpException.response()!!.errorBody()?.string()
                    if (errorModelResponseJson != null) {
                        try {
                            // The hub sends the same envelope on client errors, so the body parses
                            // with the success DTO and its error and message fields feed the Left
                            // below.
                            result = errorAdapter.fromJson(errorModelResponseJson)
                        } catch (e: JsonDataException) {
                            // A body that does not fit the DTO is only logged, which leaves result
                            // null.
                            e.printStackTrace()
                        }
                    }
                } else {
                    throw httpException
                }
            }
            // Checked in the order data, then error, then neither, so a response carrying both
            // data and error counts as success.
            if (result != null) {
                if (DEBUG) Log.d(TAG, "getAllSubscriptions() result: $result")
                if (result.data != null) {
                    return Either.Right(result.data!!)
                } else if (result.error != null) {
                    return Either.Left(ErrorResult(result.error!!, result.message))
                } else {
                    return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "getAllSubscriptions() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            // Cancellation has to propagate so the caller's coroutine scope stops; without this
            // rethrow a cancelled call would quietly return a Connection Error instead.
            if (e is CancellationException) throw e
            Log.e(TAG, "getAllSubscriptions() error")
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Register device.
     */
    suspend fun registerDevice(church: Church): Either<ErrorResult, Boolean> {
        try {
            // Already registered: returns success with no network call, so repeated calls register
            // the device only once and never re-send the FCM token.
            if (notificationDeviceId != null) {
                return Either.Right(true)
            }

            var result: NotificationsDevicesRegisterResponseDTO? = null
            try {
                // The token is fetched inside the inner try, but only HttpException is handled
                // there; any other failure from it lands in the outer catch as a Connection Error.
                val fcmRegistrationToken = FCMSession.getRegistrationToken(app)
                result = DATA_SERVICE.devicesRegister(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    NotificationsDevicesRegisterBodyDTO(app.packageName, fcmRegistrationToken)
                )
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                // Same 4xx split as in getAllSubscriptions: for example, 400 parses the body here,
                // while 503 is rethrown.
                if (httpException.response()?.code()!!.div(100) == 4 && httpException.response() != null) {
                    // Assume we got an HTTP 400 error with a data errorModelResponseJson string that must be deserialized.
                    val errorAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsDevicesRegisterResponseDTO::class.java)
                    val errorModelResponseJson = httpException.response()!!.errorBody()?.string()
                    if (errorModelResponseJson != null) {
                        try {
                            result = errorAdapter.fromJson(errorModelResponseJson)
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    throw httpException
                }
            }
            if (result != null) {
                if (result.data != null) {
                    val deviceId = result.data!!.deviceId
                    if (DEBUG) Log.d(TAG, "registerDevice() deviceId: $deviceId")
                    // Persisting the ID through the setter is what enables the other methods; it
                    // happens only when the response carries data.
                    notificationDeviceId = deviceId
                    return Either.Right(true)
                } else if (result.error != null) {
                    // The server's error code becomes the ErrorResult title and its message the
                    // detail, the same mapping used in every method.
                    return Either.Left(ErrorResult(result.error!!, result.message))
                } else {
                    return Either.Left(ErrorResult("Register error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "registerDevice() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Subscribe to channel.
     * @param church The church to subscribe under
     */
    suspend fun subscribeToChannel(church: Church, channel: String, channelType: ZonedDateTime?, serviceTime: ZonedDateTime?): Either<ErrorResult, NotificationsSubscriptionItemDTO> {
        try {
            var result: NotificationsSubscriptionsDetailResponseDTO? = null
            try {
                // The channel becomes the subscription name, channelType is sent as startTime and
                // serviceTime as endTime; either time may be null.
                result = DATA_SERVICE.addSubscription(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    notificationDeviceId!!,
                    NotificationsSubscriptionsSingleItemBodyDTO(
                        data = NotificationsSubscriptionNewItemDTO(
                            name = channel,
                            startTime = channelType,
                            endTime = serviceTime,
                        )
                    )
                )
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                if (httpException.response()?.code()!!.div(100) == 4 && httpException.response() != null) {
                    // Assume we got an HTTP 400 error with a data errorModelResponseJson string that must be deserialized.
                    val errorAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsSubscriptionsDetailResponseDTO::class.java)
                    val errorModelResponseJson = httpException.response()!!.errorBody()?.string()
                    if (errorModelResponseJson != null) {
                        try {
                            result = errorAdapter.fromJson(errorModelResponseJson)
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    throw httpException
                }
            }
            if (result != null) {
                if (DEBUG) Log.d(TAG, "subscribeToChannel() result: $result")
                if (result.data != null) {
                    val item = result.data
                    // Right carries the created subscription item exactly as the server returned
                    // it.
                    return Either.Right(item!!)
                } else if (result.error != null) {
                    return Either.Left(ErrorResult(result.error!!, result.message))
                } else {
                    return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "subscribeToChannel() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Unregister device.
     * @param church The church to unregister under
     */
    suspend fun unregisterDevice(church: Church): Either<ErrorResult, Boolean> {
        try {
            // A missing ID means nothing is registered, so the server is not called and the caller
            // gets Left.
            if (notificationDeviceId == null) {
                Log.e(TAG, "unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            var result: NotificationsGenericResponseDTO? = null
            try {
                result = DATA_SERVICE.devicesUnregister(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    notificationDeviceId!!
                )
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                if (httpException.response()?.code()!!.div(100) == 4 && httpException.response() != null) {
                    // Assume we got an HTTP 400 error with a data errorModelResponseJson string that must be deserialized.
                    val errorAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsGenericResponseDTO::class.java)
                    val errorModelResponseJson = httpException.response()!!.errorBody()?.string()
                    if (errorModelResponseJson != null) {
                        try {
                            result = errorAdapter.fromJson(errorModelResponseJson)
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    throw httpException
                }
            }
            if (result != null) {
                if (DEBUG) Log.d(TAG, "unregisterDevice() result: $result")
                // Unlike the other methods, success here is judged by an absent error rather than
                // present data. Clearing the stored ID makes the next registerDevice call request
                // a new one.
                if (result.error == null) {
                    notificationDeviceId = null
                    return Either.Right(true)
                }
                // Device already unregistered.
                if ("device not found" == result.message) {
                    notificationDeviceId = null
                    return Either.Right(true)
                }
                // error is non-null at this point because the null case returned above.
                return Either.Left(ErrorResult(result.error!!, result.message))
            } else {
                Log.e(TAG, "unregisterDevice() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Unsubscribe to channel.
     * @param church The church to unregister under
     */
    suspend fun unsubscribeToChannel(church: Church, subscriptionId: String): Either<ErrorResult, Boolean> {
        try {
            // Deleting a subscription needs the device ID in the request path, so without one the
            // call is refused locally.
            if (notificationDeviceId == null) {
                Log.e(TAG, "unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            var result: NotificationsGenericResponseDTO? = null
            try {
                result = DATA_SERVICE.deleteSubscription(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    notificationDeviceId!!,
                    subscriptionId
                )
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                if (httpException.response()?.code()!!.div(100) == 4 && httpException.response() != null) {
                    // Assume we got an HTTP 400 error with a data errorModelResponseJson string that must be deserialized.
                    val errorAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsGenericResponseDTO::class.java)
                    val errorModelResponseJson = httpException.response()!!.errorBody()?.string()
                    if (errorModelResponseJson != null) {
                        try {
                            result = errorAdapter.fromJson(errorModelResponseJson)
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    throw httpException
                }
            }
            if (result != null) {
                if (DEBUG) Log.d(TAG, "unsubscribeToChannel() result: $result")
                // Success requires data in the generic response, in contrast to unregisterDevice.
                // Deleting a subscription leaves the stored device ID untouched.
                if (result.data != null) {
                    return Either.Right(true)
                } else if (result.error != null) {
                    return Either.Left(ErrorResult(result.error!!, result.message))
                } else {
                    // Reached when the response has neither data nor error, as with an empty
                    // envelope.
                    return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "unsubscribeToChannel() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            // Same cancellation rule as in the other methods: the exception is rethrown before
            // anything is logged.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
}

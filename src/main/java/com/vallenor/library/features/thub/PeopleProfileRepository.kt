/*
 * Keeps the signed-in user's profile in step with a remote people-profile service and copies the
 * results into the app's shared user state. Each suspend call first checks that the user is
 * identified. It then calls the Retrofit service with the bearer token and the user's organization
 * id. On a 4xx reply it parses the error body with Moshi as the same response type, so a
 * server-side failure comes back as Either.Left with a reason. A successful reply is copied onto
 * the shared User, the avatar URL is stored in settings, and the user is posted to the user view
 * model. setOrganization attaches a church to the user and, when the organization id changes to a
 * non-blank one, fetches the profile again on a background scope.
 */
package com.vallenor.library.features.thub

import android.graphics.Bitmap
import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.StringUtils
import com.squareup.moshi.JsonDataException
import java.io.File
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object PeopleProfileRepository {
    private val TAG = PeopleProfileRepository::class.java.simpleName
    /**
     * Only the catch in restoreUserProfileFromDTO checks this flag; every other catch block prints
     * its stack trace regardless.
     */
    private const val DEBUG = false

    /**
     * Has its own Job and is never cancelled in this object, so coroutines launched by
     * setOrganization outlive whatever screen triggered them.
     */
    private val ioScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Read once, on first access of the object, so LibApplication.getInstance must already return
     * the application by then.
     */
    private val app: LibApplication = LibApplication.getInstance()
    private val DATA_SERVICE = RetrofitServiceBuilder.peopleProfileService

    /**
     * Builds the request body for saveProfile from a User. A null or blank gender, marital status,
     * address part or phone part becomes "", so each of those fields holds a string. Dates are the
     * exception: a missing date stays null.
     */
    private fun buildProfileData(user: User): PeopleProfileUserDTO {
        return PeopleProfileUserDTO().apply {
            firstName = user.firstName
            lastName = user.lastName
            gender = if (user.gender.isNullOrBlank()) "" else user.gender
            maritalStatus = if (user.maritalStatus.isNullOrBlank()) "" else user.maritalStatus
            maritalAnniversaryDate = user.maritalAniversaryDate?.run {
                // Sends the date as midnight of that day in the device's default zone;
                // updateUserFromDTO converts back with the same zone, so the day survives a round
                // trip while the zone is unchanged.
                Date.from(atStartOfDay(ZoneId.systemDefault()).toInstant())
            }
            address = PeopleProfileAddressDTO(
                lineOne = user.addressLine1 ?: "",
                lineTwo = user.addressLine2 ?: "",
                city = user.addressCity ?: "",
                state = user.addressState ?: "",
                postCode = user.addressPostCode ?: "",
                countryCode = user.addressCountryCode ?: ""
            )
            dateOfBirth =
                    user.dateOfBirth?.run { Date.from(atStartOfDay(ZoneId.systemDefault()).toInstant()) }
            avatarImage = user.avatarImageUrl ?: ""
            // A blank email is never assigned, so the DTO keeps whatever default emailAddress it
            // was built with.
            if (user.email.isNotBlank()) emailAddress = user.email
            phone = PeopleProfilePhoneDTO(
                number = user.phoneNumber ?: "",
                countryCode = user.phoneCountryCode ?: ""
            )


        }
    }

    /**
     * Points to the same cache path on every access; the file itself is only written by
     * ImageUtils.saveAsJPG.
     */
    private val profileTempImageFile: File
        get() = File(app.cacheDir, "PROFILE_TEMP_PIC.jpg")

    /**
     * Updates the shared user in place rather than a copy, then persists the avatar URL and posts
     * the user. Any exception, including a null user, is swallowed.
     */
    private fun restoreUserProfileFromDTO(userDTO: PeopleProfileUserDTO) {
        try {
            val user = app.tHubUtils.user!!
            updateUserFromDTO(userDTO, user)
            app.settings.edit().putString(LibApplication.PREFS_USER_PROFILE_IMAGE_URL, user.avatarImageUrl).apply()
            app.userViewModel.user.postValue(user)
        } catch (ex: Exception) {
            if (DEBUG) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Returns null and changes nothing when no user is signed in; otherwise returns the same
     * mutated instance that was posted.
     */
    private fun setUserProfileImageUrl(url: String?): User? {
        val user = app.tHubUtils.user
        if (user != null) {
            user.avatarImageUrl = url
            app.settings.edit().putString(LibApplication.PREFS_USER_PROFILE_IMAGE_URL, url).apply()
            app.userViewModel.user.postValue(user)
        }
        return user

    }


    /**
     * Mutates and returns the instance passed in. Null names become "". Gender, marital status,
     * avatar and email are copied as they are, so a null in the DTO overwrites the existing
     * values. Address and phone are left alone when their DTO object is null. Groups are only
     * added through addJoinedGroup and are never cleared here.
     */
    private fun updateUserFromDTO(userDTO: PeopleProfileUserDTO, user: User): User {
        val zoneId = ZoneId.systemDefault()
        user.peopleUserId = userDTO.id
        user.firstName = userDTO.firstName ?: ""
        user.lastName = userDTO.lastName ?: ""
        user.gender = userDTO.gender
        user.maritalStatus = userDTO.maritalStatus
        user.maritalAniversaryDate =
                userDTO.maritalAnniversaryDate?.toInstant()?.atZone(zoneId)?.toLocalDate()
        userDTO.address?.run {
            user.addressLine1 = lineOne
            user.addressLine2 = lineTwo
            user.addressCity = city
            user.addressState = state
            user.addressPostCode = postCode
            user.addressCountryCode = countryCode
        }
        user.dateOfBirth = userDTO.dateOfBirth?.toInstant()?.atZone(zoneId)?.toLocalDate()
        user.avatarImageUrl = userDTO.avatarImage
        user.email = userDTO.emailAddress ?: ""
        userDTO.phone?.run {
            user.phoneNumber = number
            user.phoneCountryCode = countryCode
        }
        val groups = userDTO.groups
        groups?.forEach {
            user.addJoinedGroup(
                User.JoinedGroup(
                    id = it.id,
                    name = it.name,
                    description = it.description
                )
            )
        }
        return user
    }



    /**
     * Does nothing for a null user. Otherwise it overwrites the avatar URL with the stored
     * setting, or with null when the key is absent. It then runs setOrganization with the current
     * church, which may start a background profile fetch.
     */
    fun restoreUserProfileFromLocal(user: User?) {
        val org = app.churchViewModel.church.value
        if (user == null)
            return
        user.avatarImageUrl = app.settings.getString("PREFS_USER_PROFILE_IMAGE_URL", null)
        if (org != null) {
            setOrganization(org)
        }
    }

    /**
     * With restore=true the shared user is updated in place and returned. With restore=false the
     * DTO is applied to user.clone(), so callers get the server's view without touching shared
     * state.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun retrieveProfile(restore: Boolean = true): Either<ErrorResult, User> {
        return try {
            val tHubUtils = app.tHubUtils
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "retrieveProfile() user is not yet logged in!")
                return Either.Left(
                    ErrorResult(
                        "User not yet logged in",
                        "Try to log in with your account and try again."
                    )
                )
            }
            // A null user or organization id throws here; the outer catch turns that into
            // Left("Indeterminate error").
            val user = tHubUtils.user!!
            val userDataDTO = try {
                DATA_SERVICE.getMe(tHubUtils.bearerToken, user.organizationId!!)
            } catch (e: HttpException) {
                // Integer division picks out the 400–499 range: 404 / 100 = 4 is parsed, while 500
                // / 100 = 5 is rethrown to the outer catch.
                if (e.response()!!.code() / 100 == 4) {
                    val response = e.response()!!
                    RetrofitServiceBuilder.moshi.adapter(PeopleProfileMeResponseDTO::class.java)
                        .run {
                            // A missing error body, or JSON that fails with JsonDataException,
                            // yields null and ends in the "no response body" branch. Other parsing
                            // exceptions reach the outer catch.
                            response.errorBody()?.run {
                                val json = string()
                                try {
                                    fromJson(json)
                                } catch (jsonEx: JsonDataException) {
                                    jsonEx.printStackTrace()
                                    null
                                }
                            }
                        }
                } else
                    throw e
            }
            return when {
                userDataDTO != null && userDataDTO.data != null -> {
                    if (restore) {
                        restoreUserProfileFromDTO(userDataDTO.data!!)
                        Either.Right(user)
                    } else {
                        Either.Right(updateUserFromDTO(userDataDTO.data!!, user.clone()))
                    }
                }
                // The reply has no data, so error is assumed present; if it is null, the NPE lands
                // in the outer catch.
                userDataDTO != null -> Either.Left(
                    userDataDTO.error!!.run {
                        ErrorResult(
                            reason,
                            message
                        )
                    }
                )
                else -> {
                    Log.e(TAG, "retrieveProfile() No response body from People Profile endpoint!!")
                    Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(ErrorResult("Indeterminate error", ex.localizedMessage))
        }
    }

    /**
     * Sends the user passed in, which need not be the shared one. On success the server's reply is
     * written into the shared user, but the returned object is the argument, which holds server
     * values only if it is that same instance.
     */
    @Suppress("BlockingMethodInNonBlockingContext", "ConvertTwoComparisonsToRangeCheck")
    suspend fun saveProfile(user: User): Either<ErrorResult, User> {
        return try {
            val tHubUtils = app.tHubUtils
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in",
                                               "Try to log in with your account and try again."))
            }
            val resultData = try {
                DATA_SERVICE.saveMe(tHubUtils.bearerToken,
                                    user.organizationId!!,
                                    PeopleProfileResponseDTO(buildProfileData(user)))
            } catch (e: HttpException) {
                // Uses the same 4xx rule as retrieveProfile, but parses the body as
                // PeopleProfileResponseDTO.
                if (e.response()!!.code() / 100 == 4) {
                    val response = e.response()!!
                    RetrofitServiceBuilder.moshi.adapter(PeopleProfileResponseDTO::class.java)
                            .run {
                                response.errorBody()?.run {
                                    val json = string()
                                    try {
                                        fromJson(json)
                                    } catch (jsonEx: JsonDataException) {
                                        jsonEx.printStackTrace()
                                        null
                                    }
                                }
                            }
                } else
                    throw e
            }

            return when {
                resultData != null && resultData.data != null -> {
                    restoreUserProfileFromDTO(resultData.data!!)
                    Either.Right(user)
                }
                // The detail lists the failing field names, for example "firstName,phone". A null
                // errors list throws and falls to the outer catch.
                resultData != null -> Either.Left(ErrorResult(
                    resultData.message ?: "Undetermined error",
                    resultData.errors!!.joinToString(",") { it.fieldName }))
                else -> {
                    Log.e(TAG, "saveProfile() No response body from People Profile endpoint!!")
                    Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(ErrorResult("Indeterminate error", ex.localizedMessage))
        }
    }

    /**
     * Turns the bitmap into a JPEG in the cache file, then delegates to the File overload, which
     * repeats the login check and does the upload.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun saveProfilePicture(bitmap: Bitmap): Either<ErrorResult, User> {
        var tempFile: File? = null
        return try {
            val tHubUtils = app.tHubUtils
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in",
                                               "Try to log in with your account and try again."))
            }
            // Assigned before writing, so the finally block deletes the file even when saveAsJPG
            // or the upload throws.
            tempFile = profileTempImageFile
            if (tempFile != null) {
                ImageUtils.saveAsJPG(bitmap, tempFile)
                saveProfilePicture(tempFile)
            } else {
                Either.Left(ErrorResult("I/O Error", "Can not create a temp file in the device"))
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(ErrorResult("Indeterminate error", ex.localizedMessage))
        } finally {
            try {
                // Runs after the upload result has been computed, so the file is gone by the time
                // the caller sees the result.
                tempFile?.delete()
            }
            // Failing to clean up the temp file is safe to ignore
            catch (ignored: Exception) {
            }

        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun saveProfilePicture(sourceFile: File): Either<ErrorResult, User> {
        return try {
            val tHubUtils = app.tHubUtils
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfilePicture() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }
            val user = tHubUtils.user!!
            // The whole file is read and base64-encoded in memory before the request is built.
            val imageData = FileUtils.fileToBase64(sourceFile)
            // The data URI always declares JPEG, whatever format the file actually holds.
            val imageDTO = PeopleProfileImageDTO("data:image/jpeg;base64,$imageData")

            val resultData = try {
                DATA_SERVICE.updateProfileImage(tHubUtils.bearerToken,
                                                user.organizationId!!,
                                                PeopleProfileUpdateImageBodyDTO(imageDTO))
            } catch (e: HttpException) {
                if (e.response()!!.code() / 100 == 4) {
                    val response = e.response()!!
                    RetrofitServiceBuilder.moshi.adapter(PeopleProfileResponseDTO::class.java)
                            .run {
                                response.errorBody()?.run {
                                    val json = string()
                                    try {
                                        fromJson(json)
                                    } catch (jsonEx: JsonDataException) {
                                        jsonEx.printStackTrace()
                                        null
                                    }
                                }
                            }
                } else
                    throw e
            }

            return when {
                resultData != null && resultData.data != null -> {
                    // Only the avatar URL from the reply is applied; other profile fields on the
                    // user are left unchanged by this call.
                    setUserProfileImageUrl(resultData.data!!.avatarImage)
                    Either.Right(user)
                }
                resultData != null -> Either.Left(ErrorResult(
                    resultData.message ?: "Undetermined error",
                    resultData.errors!!.joinToString(",") { it.fieldName }))
                else -> {
                    Log.e(TAG, "saveProfilePicture() No response body from People Profile endpoint!!")
                    Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(ErrorResult("Indeterminate error", ex.localizedMessage))
        }
    }


    /**
     * Does nothing when either the church or the signed-in user is null.
     */
    fun setOrganization(org: Church?) {
        val user = app.tHubUtils.user
        if (org == null || user == null) return
        // Proceeds only when the ids differ and at least one is non-blank. For example, "A" vs "B"
        // or "A" vs null proceed, while null vs null is equal and skips.
        if (org.organizationId != user.organizationId &&
            (!StringUtils.isBlank(org.organizationId) ||
                    !StringUtils.isBlank(user.organizationId))
           ) {
            user.church = org
            // A blank new id still sets the church but starts no fetch.
            if (StringUtils.isNotBlank(org.organizationId)) {
                // Fire-and-forget: the caller does not wait, and a failed fetch is dropped because
                // only Either.Right is posted.
                ioScope.launch {

            val result = withContext(Dispatchers.IO) {
                retrieveProfile()
            }
            if (result is Either.Right) {
                app.userViewModel.user.postValue(result.value)
            }
                }
            }
        }
    }
}

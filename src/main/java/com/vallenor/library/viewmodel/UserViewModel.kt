package com.vallenor.library.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.PeopleProfileRepository
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Application-wide holder of the signed-in user (null when logged out) and of the profile
 * updates sent to the people profile service.
 */
class UserViewModel(private val app: LibApplication) : AndroidViewModel(app) {

    /**
     * The current user. Written by THubUtils (log in, restore) and PeopleProfileRepository.
     */
    val user: MutableLiveData<User?> = MutableLiveData<User?>()

    private val _profilePicture = MutableLiveData<Either<Bitmap, File>>()

    /**
     * The picture just chosen by the user, shown while it is uploaded: a decoded bitmap (left)
     * or the cropped file (right).
     */
    val profilePicture: LiveData<Either<Bitmap, File>> get() = _profilePicture

    private val _networkStatus = MutableLiveData<NetworkState.Status>()
    val networkStatus: LiveData<NetworkState.Status> get() = _networkStatus

    private val _error = MutableLiveData<ErrorResult?>()
    val error: LiveData<ErrorResult?> get() = _error

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Sends the edited copy of the user; on success the repository republishes [user] with what
     * the server stored.
     */
    fun updateProfile(newUser: User) {
        scope.launch {
            _error.value = null
            _networkStatus.value = NetworkState.Status.RUNNING
            val result = withContext(Dispatchers.IO) { PeopleProfileRepository.saveProfile(newUser) }
            report(result)
        }
    }

    /**
     * Uploads the cropped picture at [uri] as the new avatar.
     */
    fun updatePicture(uri: Uri) {
        scope.launch {
            _error.value = null
            _networkStatus.value = NetworkState.Status.RUNNING
            val result = withContext(Dispatchers.IO) {
                try {
                    if ("file" == uri.scheme && uri.path != null) {
                        val file = File(uri.path!!)
                        _profilePicture.postValue(Either.Right(file))
                        PeopleProfileRepository.saveProfilePicture(file)
                    } else {
                        val bitmap: Bitmap? = app.contentResolver.openInputStream(uri)?.use {
                            BitmapFactory.decodeStream(it)
                        }
                        if (bitmap == null) {
                            Either.Left(ErrorResult("I/O Error", "The picture can not be read"))
                        } else {
                            _profilePicture.postValue(Either.Left(bitmap))
                            PeopleProfileRepository.saveProfilePicture(bitmap)
                        }
                    }
                } catch (e: Exception) {
                    Either.Left(ErrorResult("I/O Error", e.localizedMessage))
                }
            }
            report(result)
        }
    }

    private fun report(result: Either<ErrorResult, User>) {
        when (result) {
            is Either.Left -> {
                _error.value = result.value
                _networkStatus.value = NetworkState.Status.FAILED
            }
            is Either.Right -> _networkStatus.value = NetworkState.Status.SUCCESS
        }
    }
}

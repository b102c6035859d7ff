package com.vallenor.library.features.thub;

import android.content.SharedPreferences;
import android.util.Log;

import arrow.core.Either;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.User;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.repository.RetrofitServiceBuilder;
import com.vallenor.library.util.StringUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.moshi.JsonAdapter;

import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;

/**
 * The user hub session: the bearer token and the signed-in user, kept in the app preferences so
 * the session survives restarts. Every published user change goes through the UserViewModel.
 */
public class THubUtils {
    private static final String TAG = THubUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String PREFS_THUB_TOKEN = "PREFS_THUB_TOKEN";
    private static final String PREFS_THUB_USER = "PREFS_THUB_USER";

    public enum LOGIN_RESULT {
        LOGGED_IN_AND_DATA_RESTORED,
        LOGGED_IN,
        NOT_LOGGED_IN
    }

    private final LibApplication application;
    private final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    private volatile String token;
    private volatile String userId;
    private volatile User user;
    private Church church;

    public THubUtils(LibApplication application) {
        this.application = application;
    }

    private JsonAdapter<HubUserDTO> userAdapter() {
        return RetrofitServiceBuilder.INSTANCE.getMoshi().adapter(HubUserDTO.class);
    }

    /**
     * Restores the stored session, if any, and publishes its user. Runs on the background
     * initialization thread.
     */
    public void setup() {
        SharedPreferences settings = application.getSettings();
        String storedToken = settings.getString(PREFS_THUB_TOKEN, null);
        String storedUser = settings.getString(PREFS_THUB_USER, null);
        if (StringUtils.isBlank(storedToken) || StringUtils.isBlank(storedUser)) {
            return;
        }
        try {
            HubUserDTO hubUser = userAdapter().fromJson(storedUser);
            if (hubUser != null) {
                startSession(storedToken, hubUser);
            }
        } catch (Exception e) {
            Log.w(TAG, "setup() stored user can not be read: " + e.getMessage());
        }
    }

    /**
     * The church currently shown; its organisation is the one the user's profile is read from.
     */
    public void setOrganization(Church church) {
        this.church = church;
    }

    public boolean isIdentified() {
        return StringUtils.isNotBlank(token) && user != null;
    }

    public boolean isLoggedIn() {
        return isIdentified();
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        User current = user;
        return current != null ? current.getFirstName() : null;
    }

    /**
     * The whole value of the Authorization header; empty when nobody is signed in (the request
     * then goes out without credentials).
     */
    public String getBearerToken() {
        return token != null ? "Bearer " + token : "";
    }

    private void startSession(String newToken, HubUserDTO hubUser) {
        User newUser = new User(
                hubUser.getFirstName() != null ? hubUser.getFirstName() : "",
                hubUser.getLastName() != null ? hubUser.getLastName() : "",
                hubUser.getEmail() != null ? hubUser.getEmail() : "");
        token = newToken;
        userId = hubUser.getId();
        user = newUser;
        application.getUserViewModel().getUser().postValue(newUser);
    }

    /**
     * Signs in against the hub on a background thread. Once signed in, the app data backed up
     * on the user's account is restored; LOGGED_IN_AND_DATA_RESTORED then means the home church
     * has been reopened with it.
     */
    public ListenableFuture<Either<ErrorResult, LOGIN_RESULT>> loginWithEmailPasswordAsync(LibAbstractActivity<?> activity, String username, String password) {
        return executor.submit(() -> login(activity, username, password));
    }

    private Either<ErrorResult, LOGIN_RESULT> login(LibAbstractActivity<?> activity, String username, String password) {
        HubLoginResponseDTO body;
        try {
            Response<HubLoginResponseDTO> response = RetrofitServiceBuilder.INSTANCE.getTHubService()
                    .login(new HubLoginBodyDTO(username, password)).execute();
            if (response.isSuccessful()) {
                body = response.body();
            } else if (response.code() / 100 == 4 && response.errorBody() != null) {
                // A refused log in carries the same JSON shape with error and message.
                body = RetrofitServiceBuilder.INSTANCE.getMoshi().adapter(HubLoginResponseDTO.class)
                        .fromJson(response.errorBody().string());
            } else {
                return new Either.Left<ErrorResult>(new ErrorResult("Connection Error", "The server answered " + response.code()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Either.Left<ErrorResult>(new ErrorResult("Connection Error", e.getLocalizedMessage()));
        }

        if (body == null || StringUtils.isBlank(body.getToken()) || body.getUser() == null) {
            String cause = body != null && body.getError() != null ? body.getError() : "Authentication error";
            String message = body != null && body.getMessage() != null ? body.getMessage() : "The e-mail or password is not correct.";
            return new Either.Left<ErrorResult>(new ErrorResult(cause, message));
        }

        try {
            application.getSettings().edit()
                    .putString(PREFS_THUB_TOKEN, body.getToken())
                    .putString(PREFS_THUB_USER, userAdapter().toJson(body.getUser()))
                    .remove(LibApplication.PREFS_USER_PROFILE_IMAGE_URL)
                    .apply();
        } catch (Exception e) {
            Log.w(TAG, "login() session not stored: " + e.getMessage());
        }
        startSession(body.getToken(), body.getUser());
        // Reads the people profile of the current church's organisation for the new user.
        if (church != null) {
            PeopleProfileRepository.INSTANCE.setOrganization(church);
        }

        // Restore what this account backed up, if anything.
        try {
            Either<ErrorResult, AppDataDTO> appData = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> AppsUserDataRepository.INSTANCE.loadAppData(continuation));
            if (appData instanceof Either.Right
                    && AppsUserDataRepository.INSTANCE.restoreAppData(activity, ((Either.Right<AppDataDTO>) appData).getValue())) {
                return new Either.Right<LOGIN_RESULT>(LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED);
            }
            if (DEBUG && appData instanceof Either.Left) {
                Log.d(TAG, "login() no app data restored: " + ((Either.Left<ErrorResult>) appData).getValue().getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Either.Right<LOGIN_RESULT>(LOGIN_RESULT.LOGGED_IN);
    }

    /**
     * Ends the session: the stored token, user and avatar are forgotten and a null user is
     * published.
     */
    public void logout() {
        token = null;
        userId = null;
        user = null;
        application.getSettings().edit()
                .remove(PREFS_THUB_TOKEN)
                .remove(PREFS_THUB_USER)
                .remove(LibApplication.PREFS_USER_PROFILE_IMAGE_URL)
                .apply();
        application.getUserViewModel().getUser().postValue(null);
    }
}

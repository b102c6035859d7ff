package com.vallenor.library.notifications;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push (Firebase Cloud Messaging) session of this installation.
 */
public class FCMSession {
    private static final String TAG = FCMSession.class.getSimpleName();

    private FCMSession() {
    }

    /**
     * Returns this installation's push registration token, or null when it can't be had. Blocks
     * until the token is known, so it must not be called on the main thread unless the token is
     * already there.
     */
    public static String getRegistrationToken(Context context) {
        try {
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            return task.isComplete() ? task.getResult() : Tasks.await(task);
        } catch (Exception e) {
            Log.w(TAG, "getRegistrationToken() unable to get the push token", e);
            return null;
        }
    }
}

package com.vallenor.library.notifications;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.LibApplication;

import java.util.Map;

/**
 * Receives push messages and hands their data to the application's handlers.
 */
public class FCMessagesListenerService extends FirebaseMessagingService {
    private static final String TAG = FCMessagesListenerService.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * A handler of push message data. Returns true when it took the message, which then goes to no
     * other handler.
     */
    public interface IncomingMessagesHandler {
        boolean onMessageReceived(@NonNull Map<String, String> data);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (DEBUG) Log.d(TAG, "onMessageReceived() data: " + data);
        if (data.isEmpty()) {
            return;
        }

        // Handlers are asked in the order the application added them.
        LibApplication app = (LibApplication) getApplication();
        for (IncomingMessagesHandler handler : app.getFirebaseIncomingMessagesHandler()) {
            if (handler.onMessageReceived(data)) {
                return;
            }
        }
        Log.w(TAG, "onMessageReceived() no handler took message of type " + data.get("type"));
    }

    /**
     * A new token makes the device unknown to the backend under its old one: report it again.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        ((LibApplication) getApplication()).reportHomeOrFavoritesChanges();
    }
}

// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push host; not served here).
// A plain Android Service: a run hands a data message to onMessageReceived() itself, and a new
// token is announced through onNewToken().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Waits until the application's background initialization has ended, then loads the home church's
 * info off the main thread and either opens the home church or shows the offline dialog. The end
 * of initialization is seen in one of two ways: the initialized broadcast, or a non-null result
 * from isAsyncInitializedSucessfully when this screen starts. Either way, onInitialized removes
 * the receiver before loading. The connection requirement passed to the load depends on whether
 * the device reports being online.
 */
package com.vallenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.databinding.ActivityChurchLoadingBinding;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;

/**
 * The launcher: shows the splash screen until the application's background initialization has
 * finished, then opens the home church, or the offline screen when the home church can't be
 * loaded.
 */
public class ChurchLoadingActivity extends LibAbstractActivity<LibApplication> {

    /**
     * It only hands over to onInitialized, which does the work.
     */
    private final BroadcastReceiver initializedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onInitialized();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, false);
        setContentView(ActivityChurchLoadingBinding.inflate(getLayoutInflater()).getRoot());

        // Registering before the flag check below means a completion that falls between the two
        // steps is still delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(initializedReceiver,
                new IntentFilter(LibApplication.BROADCAST_INITIALIZED_ACTION));
        // The initialization may have finished before this screen registered its receiver.
        if (app.isAsyncInitializedSucessfully() != null)
            onInitialized();
    }

    @Override
    protected void onDestroy() {
        // Covers a screen that is destroyed before initialization ends, while the receiver is
        // still registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initializedReceiver);
        super.onDestroy();
    }

    private void onInitialized() {
        // Removed at once so that a later broadcast can't start a second load.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initializedReceiver);
        // loadChurchInfo runs on a plain thread, and its result goes back to the main thread
        // through runOnUiThread.
        new Thread(() -> {
            // Passes 0 to loadChurchInfo when the device reports being online and -1 otherwise.
            int requiredConnect = DeviceUtil.isOnline(getApplicationContext()) ? 0 : -1;
            Church home = app.loadChurchInfo(app.createChurch(app.getHomeChurchId()), requiredConnect);
            runOnUiThread(() -> {
                // The user may have left while the load ran; a finishing screen shows nothing.
                if (isFinishing())
                    return;
                // A null result from loadChurchInfo means the home church could not be loaded.
                if (home == null) {
                    app.showChurchOfflineDialog(this);
                } else {
                    // Finishing after the home church opens keeps the splash screen out of the
                    // back stack.
                    openHomeChurch();
                    finish();
                }
            });
        }).start();
    }
}

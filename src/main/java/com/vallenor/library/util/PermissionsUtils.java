package com.vallenor.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.vallenor.library.R;

/**
 * Runs an action once a storage permission is granted, asking the user when needed. Must be created
 * before the activity is started (it registers for the permission result).
 */
public class PermissionsUtils {

    private final Activity activity;
    private final ActivityResultLauncher<String> launcher;

    private Runnable pendingAction;
    @StringRes
    private int pendingDeniedMessage;

    public PermissionsUtils(Activity activity) {
        this.activity = activity;
        if (activity instanceof ComponentActivity) {
            launcher = ((ComponentActivity) activity).registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
        } else {
            launcher = null;
        }
    }

    /**
     * Writing to shared storage needs no permission from Android 10 on; before that
     * WRITE_EXTERNAL_STORAGE is asked for.
     */
    public void checkWriteStoragePermission(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action.run();
        } else {
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, action, R.string.permission_storage_denied);
        }
    }

    /**
     * Reading images needs READ_MEDIA_IMAGES from Android 13 on, READ_EXTERNAL_STORAGE before.
     * When the user refuses, deniedMessage is shown.
     */
    public void checkReadStoragePermission(Runnable action, @StringRes int deniedMessage) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        checkPermission(permission, action, deniedMessage);
    }

    private void checkPermission(String permission, Runnable action, @StringRes int deniedMessage) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else if (launcher != null) {
            pendingAction = action;
            pendingDeniedMessage = deniedMessage;
            launcher.launch(permission);
        } else {
            Toast.makeText(activity, deniedMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void onPermissionResult(Boolean granted) {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action == null) return;
        if (Boolean.TRUE.equals(granted)) {
            action.run();
        } else {
            Toast.makeText(activity, pendingDeniedMessage, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Answers questions about the running device through Android system services and the package
 * manager: whether the active network can reach the internet, Google Play services status, display
 * width, camera presence and photo read permission. The keyboard helpers form a chain. The
 * Activity overload picks the focused view, or the decor view when nothing has focus, and passes
 * it to the View overload. That overload hides input through the view's window token. The class
 * keeps no state.
 */
package com.vallenor.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Device state: connectivity, screen size, keyboard, camera and media access.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True when the active network has internet capability.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // NET_CAPABILITY_INTERNET means the network is meant to reach the internet, not that a
        // connection was checked. A missing manager, network or capabilities object gives false.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static String getPlayStoreAppUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, such as a required update, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Width of the display in pixels.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        if (focused == null) focused = activity.getWindow().getDecorView();
        hideSoftKeyboard(focused, activity);
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown. A view not attached to a window has
            // no token, so nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Gives the field the focus and opens the keyboard for it.
     */
    public static void focusEditText(EditText editText, Activity activity) {
        if (editText == null || activity == null) return;
        // Focus comes first because showSoftInput acts only for the focused view. SHOW_IMPLICIT
        // lets the system decline, for example when a hardware keyboard is in use.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when the device has any camera.
     */
    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * True when the app may read the user's photos.
     */
    public static boolean hasPhotoLibraryAccess(Context context) {
        // From API 33, image access is granted as READ_MEDIA_IMAGES and READ_EXTERNAL_STORAGE no
        // longer covers it, so an API 33 device checks the new permission and an API 32 device
        // checks the old one.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

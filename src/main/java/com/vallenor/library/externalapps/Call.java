/*
 * Opens the dialer with a phone number, without placing the call. makeCall ignores blank input and
 * trims the rest. It drops a tel: prefix in any case, logs the action and starts an ACTION_DIAL
 * intent. When no app can take the intent, it shows a toast instead of crashing. Email and SMS
 * also use logAction.
 */
package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

/**
 * Opens the dialer with a number filled in.
 */
public class Call {

    private static final String TAG = Call.class.getSimpleName();

    private Call() {
    }

    /**
     * @param phone a number, or a tel: link
     * @param areaId logged as where the call was started from
     */
    public static void makeCall(Activity activity, String phone, String areaId, @Nullable AbstractArea area) {
        // Blank input returns before anything is logged or started.
        if (StringUtils.isBlank(phone)) return;
        String number = phone.trim();
        // Ignores case, so "  TEL:555 0100" becomes "555 0100" after the trim and this cut.
        if (number.regionMatches(true, 0, "tel:", 0, 4)) number = number.substring(4);
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as #
        // stay part of the number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        // Logged before the start, so the action counts even when no dialer is found.
        logAction(activity, areaId, "Call");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "makeCall() no dialer", e);
            Toast.makeText(activity, R.string.error_no_app_for_action, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs only from a LibAbstractActivity whose church is set. Any other activity, or a missing
     * church, logs nothing.
     */
    static void logAction(Activity activity, String areaId, String action) {
        if (activity instanceof LibAbstractActivity && ((LibAbstractActivity<?>) activity).getChurch() != null) {
            Stats.logAction(((LibAbstractActivity<?>) activity).getChurch().getId(), areaId, action);
        }
    }
}

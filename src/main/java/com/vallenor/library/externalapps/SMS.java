/*
 * Opens the messaging app with a new text message. sendSMS takes a bare number or an sms:/smsto:
 * link. It cuts off any query, reading its body parameter as the message text, and strips the
 * prefix. It then starts an ACTION_SENDTO smsto: intent, adding the text as the "sms_body" extra
 * when present. The action is logged through Call.logAction, and a toast shows when no app can
 * take the intent.
 */
package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

/**
 * Opens the messaging app with a new text message to a number.
 */
public class SMS {

    private static final String TAG = SMS.class.getSimpleName();

    private SMS() {
    }

    /**
     * @param number a number, or an sms: / smsto: link (a "?body=" part becomes the message text)
     */
    public static void sendSMS(Activity activity, String number, String areaId, @Nullable AbstractArea area) {
        // Blank input returns before anything is logged or started.
        if (StringUtils.isBlank(number)) return;
        String to = number.trim();
        String body = null;
        // Everything from the first ? is treated as the query. "sms:555?body=Hi%20there" gives the
        // body "Hi there" and leaves "sms:555".
        int query = to.indexOf('?');
        if (query >= 0) {
            // A scheme and host are added only so that Uri can parse the query and decode its
            // parameters.
            Uri parsed = Uri.parse("sms://x" + to.substring(query));
            body = parsed.getQueryParameter("body");
            to = to.substring(0, query);
        }
        // Runs after the query is cut off, so "smsto:555" and "sms:555" both become "555".
        to = to.replaceFirst("(?i)^smsto:|^sms:", "");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", to, null));
        if (body != null) intent.putExtra("sms_body", body);
        Call.logAction(activity, areaId, "SMS");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendSMS() no messaging app", e);
            Toast.makeText(activity, R.string.error_no_app_for_action, Toast.LENGTH_LONG).show();
        }
    }
}

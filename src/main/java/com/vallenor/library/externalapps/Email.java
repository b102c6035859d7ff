/*
 * Opens a new e-mail in an e-mail app. An ACTION_SENDTO intent on an empty mailto: URI limits the
 * choice to apps that handle mailto. The recipient, subject and body are passed as extras when
 * present. The action is logged through Call.logAction, and when no app can handle the intent, a
 * toast explains it.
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
 * Opens an e-mail app with a new message.
 */
public class Email {

    private static final String TAG = Email.class.getSimpleName();

    private Email() {
    }

    /**
     * @param address recipient, a mailto: link, or null to let the user fill it in
     */
    public static void sendEmail(Activity activity, @Nullable String address, @Nullable String subject,
                                 @Nullable String body, String areaId, @Nullable AbstractArea area) {
        // A null address becomes an empty string, so it takes the same path as a blank one. A
        // leading mailto: of any case is then cut off.
        String to = address != null ? address.trim() : "";
        if (to.regionMatches(true, 0, "mailto:", 0, 7)) to = to.substring(7);
        // The URI carries no recipient; the recipient travels only in EXTRA_EMAIL as a one-element
        // array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // A blank recipient adds no extra, and the user fills in the To field.
        if (StringUtils.isNotBlank(to)) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        // Only null is skipped; an empty subject or body is still added as an extra.
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        Call.logAction(activity, areaId, "Email");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendEmail() no e-mail app", e);
            Toast.makeText(activity, R.string.error_no_app_for_action, Toast.LENGTH_LONG).show();
        }
    }
}

package com.vallenor.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Shares a message through the system chooser. The plain text goes to every app; the HTML form is
 * added for apps (e-mail) that can use it.
 */
public class ShareHelper {

    private static final String TAG = ShareHelper.class.getSimpleName();

    private final Activity activity;
    @StringRes
    private final int chooserTitle;
    private final String subject;
    private final String text;
    private final CharSequence html;
    private final String otherAppsText;
    private final String emailRecipient;

    /**
     * @param otherAppsText when non-null, sent as the plain text instead of text
     * @param emailRecipient when non-null, offered to e-mail apps as the recipient
     */
    public ShareHelper(Activity activity, @StringRes int chooserTitle, String subject, String text,
                       CharSequence html, @Nullable String otherAppsText, @Nullable String emailRecipient) {
        this.activity = activity;
        this.chooserTitle = chooserTitle;
        this.subject = subject;
        this.text = text;
        this.html = html;
        this.otherAppsText = otherAppsText;
        this.emailRecipient = emailRecipient;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (StringUtils.isNotBlank(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, otherAppsText != null ? otherAppsText : text);
        if (html != null) {
            String htmlText = html instanceof Spanned
                    ? Html.toHtml((Spanned) html, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
                    : html.toString();
            send.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
        }
        if (StringUtils.isNotBlank(emailRecipient)) {
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{emailRecipient});
        }
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(chooserTitle)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "share() no app can share text", e);
        }
    }
}

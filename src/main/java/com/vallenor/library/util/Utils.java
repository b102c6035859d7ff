package com.vallenor.library.util;

import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;

import androidx.core.text.HtmlCompat;

/**
 * Miscellaneous helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * HTML to styled text; null gives an empty text.
     */
    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Logs each key and value of the bundle at debug level, prefixed with the message.
     */
    public static void dumpBundle(String tag, String message, Bundle bundle) {
        if (bundle == null) {
            Log.d(tag, message + ": null bundle");
            return;
        }
        Log.d(tag, message + ": " + bundle.size() + " extras");
        for (String key : bundle.keySet()) {
            Log.d(tag, message + ":   " + key + " = " + bundle.get(key));
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}

package com.vallenor.library.area;

import android.content.SharedPreferences;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.StringUtils;

/**
 * The prayer wall of a church: the name the user posts under, kept per church, is backed up with
 * the user's app data and restored from it.
 */
public class PrayerWallArea {

    private PrayerWallArea() {
    }

    private static String usernameKey(String churchId) {
        return String.format(LibApplication.PREFS_PRAYERWALL_NAME_TEMPLATE, churchId);
    }

    public static String getUsername(String churchId) {
        return LibApplication.getInstance().getSettings().getString(usernameKey(churchId), null);
    }

    public static void restoreUsername(SharedPreferences.Editor editor, String churchId, String username) {
        if (StringUtils.isNotBlank(username))
            editor.putString(usernameKey(churchId), username);
    }
}

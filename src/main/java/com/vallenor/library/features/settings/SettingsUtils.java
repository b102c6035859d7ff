package com.vallenor.library.features.settings;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.vallenor.library.LibApplication;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Push notification settings kept in the application's preferences: the global switch, and per
 * church the notification groups subscribed to and the member churches (campuses) whose
 * notifications are enabled.
 */
public class SettingsUtils {
    private static final String TAG = SettingsUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String PREFS_PUSH_NOTIFICATIONS_ENABLED = "PREFS_PUSH_NOTIFICATIONS_ENABLED";
    private static final String PREFS_GROUP_NOTIFICATIONS = "PREFS_GROUP_NOTIFICATIONS_";
    private static final String PREFS_MEMBERS_PUSH_NOTIFICATIONS = "PREFS_MEMBERS_PUSH_NOTIFICATIONS_";

    private final LibApplication mApplication;

    public SettingsUtils(@NonNull LibApplication application) {
        mApplication = application;
    }

    /**
     * Notifications are enabled until the user turns them off.
     */
    public boolean isPushNotificationsEnabled() {
        return mApplication.getSettings().getBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, true);
    }

    /**
     * Only stages the value; the caller applies or commits the editor.
     */
    public void restorePushNotificationsEnabled(SharedPreferences.Editor editor, boolean enabled) {
        editor.putBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, enabled);
    }

    /**
     * Ids of the notification groups of the church the user subscribed to. A copy: changing it
     * changes nothing stored.
     */
    public Set<String> getChurchGroupNotifications(String churchId) {
        return new HashSet<>(mApplication.getSettings().getStringSet(PREFS_GROUP_NOTIFICATIONS + churchId, new HashSet<>()));
    }

    public void restoreGroupPushNotificationsEnabled(String churchId, Set<String> groups) {
        mApplication.getSettings().edit().putStringSet(PREFS_GROUP_NOTIFICATIONS + churchId, new HashSet<>(groups)).apply();
    }

    public void deleteAllGroupNotifications() {
        removeAllWithPrefix(PREFS_GROUP_NOTIFICATIONS);
    }

    /**
     * Ids of the member churches of the church whose notifications are enabled. A copy: changing it
     * changes nothing stored.
     */
    public Set<String> getAllMembersPushNotificationsStatus(String churchId) {
        return new HashSet<>(mApplication.getSettings().getStringSet(PREFS_MEMBERS_PUSH_NOTIFICATIONS + churchId, new HashSet<>()));
    }

    public void restoreMemberPushNotificationsEnabled(String churchId, Set<String> members) {
        mApplication.getSettings().edit().putStringSet(PREFS_MEMBERS_PUSH_NOTIFICATIONS + churchId, new HashSet<>(members)).apply();
    }

    public void deleteAllMembersPushNotificationsStatus() {
        removeAllWithPrefix(PREFS_MEMBERS_PUSH_NOTIFICATIONS);
    }

    private void removeAllWithPrefix(String prefix) {
        SharedPreferences prefs = mApplication.getSettings();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}

/*
 * Handles alert push messages and keeps each church's read and archived alert state in the
 * database. onMessageReceived starts a background task that loads the church's notification icon
 * and logo; on the UI thread the task either shows a dialog over the current activity or posts a
 * system notification. Tapping that notification carries the alert in intent extras back to
 * processAlertNotification, which reloads the logo and shows the same dialog. The read and archive
 * setters run on one single-thread executor, and each then publishes the area's unread count and
 * saves app data. The lastAlert fields and mLastAlertNotificationId hold state that stops
 * duplicate alerts from being shown.
 */
package com.vallenor.library.features.alerts;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.features.alerts.db.ReadAlert;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.XMLUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles alert push notifications and stores the read and archived state of alerts.
 */

public class AlertsNotificationUtils implements FCMessagesListenerService.IncomingMessagesHandler {
    // Constants
    private static final String TAG = AlertsNotificationUtils.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Prefix for the intent extra keys. onPostExecute writes these keys and
     * processAlertNotification reads the same keys, so the two must stay in step.
     */
    private static final String XTRA_ALERT_BASE = "com.vallenor.AlertsNotificationUtils";

    private static final String XTRA_ALERT_CHURCH_ID     = XTRA_ALERT_BASE + ".ALERT_CHURCH_ID";
    private static final String XTRA_ALERT_TITLE         = XTRA_ALERT_BASE + ".ALERT_TITLE";
    private static final String XTRA_ALERT_SUBJECT       = XTRA_ALERT_BASE + ".ALERT_SUBJECT";
    private static final String XTRA_ALERT_MESSAGE       = XTRA_ALERT_BASE + ".ALERT_MESSAGE";
    private static final String XTRA_ALERT_IMAGE_URL     = XTRA_ALERT_BASE + ".ALERT_IMAGE_URL";
    private static final String XTRA_ALERT_WEB_LINK      = XTRA_ALERT_BASE + ".ALERT_WEB_LINK";

    // Immutable
    private final LibApplication mApplication;
    /**
     * There is a single worker thread, so the load-then-write steps in the read and archive
     * setters never interleave with each other.
     */
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();

    // Mutable
    private String mLastAlertNotificationId;

    // Background processing
    private long     lastAlertTime      = 0;
    /**
     * Together with lastAlertTime, these hold the last alert actually shown. Only onPostExecute
     * reads or writes them, and it always runs on the UI thread.
     */
    private String   lastAlertChurchId  = "";
    private String   lastAlertSubject   = "";
    private String   lastAlertMessage   = "";



    // Constructors
    public AlertsNotificationUtils(LibApplication application) {
        mApplication = application;
    }



    // Communication helpers
    /**
     * Publishes the unread alerts count and saves the user's app data.
     * @param area Alert area whose unread count is published.
     */
    private void notifyAlertsChanged(@NonNull AlertsArea area) {
        // The count is read from the area when this runs, so it already reflects any change the
        // caller just made to the alert objects.
        mApplication.getUnreadAlertsViewModel().setUnreadAlerts(area.getUnreadCount());

        AppsUserDataRepository.INSTANCE.saveAppDataAsync();
    }

    // Utility methods
    private void showAndResetAlertDialog(final LibAbstractActivity activity, final String churchId,
                                         final String title, final String subject, final String message,
                                         final Bitmap bitmap, final String imageUrl, final String webLink) {

        // Both callers reach this from a task's onPostExecute. Posting to the UI thread keeps the
        // cache clearing and the dialog in order even if the activity has changed threads.
        activity.runOnUiThread(() -> {
            Church church = activity.getChurch();


            // Reset cached alerts for church
            LibApplication app = LibApplication.getInstance();
            IOUtils loader = app.getLoader();
            // Drops the cached alerts and recent items for the alerting church, so the next load
            // fetches the new alert.
            loader.clearAlertsCache(churchId);
            loader.clearRecentCache(churchId);
            // In-memory entries are cleared only when the activity is showing that same church.
            // Each caller rejects a null churchId before reaching this point.
            if (church!=null && churchId.equals(church.getId()) && church.getAlertsArea()!=null) {
                church.getAlertsArea().clearEntries();
            }

            showAlertDialog(activity, title, subject, message, bitmap, webLink);
        });
    }

    /**
     * The alert dialog: the subject in bold over the message, the church logo (else the launcher
     * icon) and a button for the alert's link. Runs on the UI thread.
     */
    public void showAlertDialog(final LibAbstractActivity activity, final String title, final String subject,
                                final String message, final Bitmap bitmap, final String webLink) {
        // Weak reference to prevent leaking activity.
        WeakReference<LibAbstractActivity> weakActivity = new WeakReference<>(activity);

        // May be null. It is only passed on to build the link's click target.
        Church church = activity.getChurch();

        final StringBuilder alertMsg = new StringBuilder();

        // The subject is set in bold above the message as HTML. For example, subject "Meeting" and
        // message "Tonight" give "<b>Meeting</b><br/>Tonight".
        if (StringUtils.isNotBlank(subject)) {
            alertMsg.append("<b>");
            alertMsg.append(subject);
            alertMsg.append("</b><br/>");
        }

        alertMsg.append(message);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(Utils.fromHtml(alertMsg.toString()));
        // The bitmap is the church logo when one was loaded; otherwise the launcher icon is shown.
        if (bitmap != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), bitmap));
        } else {
            builder.setIcon(R.mipmap.ic_launcher);
        }

        if (StringUtils.isNotBlank(webLink)) {
            // The target is built when the dialog is built, so that its title can label the
            // neutral button.
            final ClickTarget target = BasicClickTarget.buildClickTargetFromURL(activity, church, webLink);
            builder.setNeutralButton(target.getTitle(), (dialog, which) -> {
                LibAbstractActivity act = weakActivity.get();
                // The click is acted on only if the weakly held activity still exists and is not
                // destroyed.
                if (act != null && !act.isDestroyed()) {
                    activity.handleClick(target);
                }
            });
        }

        activity.showDialog(builder);
    }

    // Public interface
    public void deleteAllReadAlerts() {
        // Removes stored rows for every church, including rows migrated under "*".
        mApplication.getDatabase().readAlertDao().deleteAll();
    }

    public ReadAlert getAlertReadStatus(String alertId, Church church) {
        ReadAlertDao readAlertDao = mApplication.getDatabase().readAlertDao();
        // church must not be null. The setters below treat a null result as "no row stored yet".
        return readAlertDao.loadById(alertId, church.getId());
    }

    public List<String> getArchivedAlerts(String churchId) {
        ReadAlertDao dao = mApplication.getDatabase().readAlertDao();
        return dao.getAllArchivedIdsByChurch(churchId);
    }

    public List<String> getReadAlerts(String churchId) {
        ReadAlertDao dao = mApplication.getDatabase().readAlertDao();
        return dao.getReadAllIdsByChurch(churchId);
    }

    /**
     * Read alert ids from the old preference are newline-separated. Each id is inserted under
     * church id "*" because the old setting held no church. setAlertRead also deletes that "*"
     * row.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase db, SharedPreferences sp, SharedPreferences.Editor editor) {
        // Move read alert ids kept in shared preferences into the database, then drop the setting
        String rAlerts = sp.getString("PREFS_READ_ALERTS", "");
        if (rAlerts.length() > 0) {
            String[] raTab = rAlerts.split("\n");
            for (String raString : raTab) {
                ContentValues cv = new ContentValues();
                cv.put("alert_id", raString);
                cv.put("church_id", "*");
                db.insert("ReadAlert", 4, cv);
            }
        }
        // The key is removed whether or not it held ids. The caller owns the editor and must
        // commit or apply it.
        editor.remove("PREFS_READ_ALERTS");
    }

    @Override
    public boolean onMessageReceived(@NonNull Map<String, String> data) {

        // A message with no type is treated as an alert. Any other type returns false, so the
        // message is refused.
        String type = data.get("type");
        if (type != null && !("alert".equals(type))) {
            return false; // refuse to notify
        }

        String church_id    = data.get("orgId");
        // Returns true so the message counts as handled, but nothing is shown without a church id.
        if (church_id == null || church_id.isEmpty()) {
            Log.w(TAG, "onMessageReceived() Alert notification arrived without church id (orgId parameter)");
            return true;
        }

        String subject      = data.get("subject");
        String message      = data.get("alert");
        String imageUrl     = data.get("imageUrl");
        String webLink      = RecentEntry.decodeAppLinkUrl(data.get("webLink"));
        String badge        = data.get("badge");

        // With no message text, nothing is shown and the badge is not updated.
        if (message != null && StringUtils.isNotBlank(church_id)) {
            // Task loads the church notification icon and logo in background, then
            // shows a dialog if the app is running or posts a notification otherwise

            new NotificationProcessingTask(mApplication, church_id, mApplication.getCurrentChurch(), subject, message, imageUrl, webLink).execute();

            // The badge must be a decimal integer, or parseInt throws out of this method. The
            // count is sent for the home church, not for the alerting church.
            if (badge != null) {
                int n = Integer.parseInt(badge);
                mApplication.newBadgeCountBroadcastMessage(mApplication.getHomeChurchId(), n);
            }
        }

        return true;
    }

    // Business logic
    public void processAlertNotification(final ChurchActivity activity, Intent intent) {
        String title, subject, message, imageUrl, webLink;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            final String churchId = extras.getString(XTRA_ALERT_CHURCH_ID);
            // Intents without the alert church extra are not alert taps, so they are ignored.
            if (churchId != null) {
                title = extras.getString(XTRA_ALERT_TITLE);
                subject = extras.getString(XTRA_ALERT_SUBJECT);
                message = extras.getString(XTRA_ALERT_MESSAGE);
                imageUrl = extras.getString(XTRA_ALERT_IMAGE_URL);
                webLink = extras.getString(XTRA_ALERT_WEB_LINK);

                // The key is built from church and message, for example "12-Hello". A redelivered
                // intent with the same alert shows no second dialog; a different alert replaces
                // the key.
                String alertNotificationId = churchId + '-' + message;
                if (!alertNotificationId.equals(mLastAlertNotificationId)) {
                    mLastAlertNotificationId = alertNotificationId;
                    // The logo loads in the background. onPostExecute then passes the bitmap, or
                    // null, on to the dialog.
                    new LibApplication.ChurchLogoLoadingTask() {
                        @Override
                        protected void onPostExecute(Bitmap result) {
                            showAndResetAlertDialog(activity, churchId, title, subject, message, result,  imageUrl,  webLink);
                        }
                    }.execute(churchId);
                }
            }
        }
    }

    /**
     * Builds rows from both sets for one church. For example, alerts {a,b} and archived {b,c} give
     * a (read), b (read, archived) and c (archived, unread). This runs on the caller's thread, not
     * on mDbExecutor.
     */
    public void restoreAlertsRead(String churchId, Set<String> alerts, Set<String> archivedAlerts) {
        List<ReadAlert> raList = new ArrayList<>();
        for(String alert:alerts) {
            raList.add(new ReadAlert(alert, churchId, true, archivedAlerts.contains(alert)) );
        }
        for(String alert:archivedAlerts) {
            if (!alerts.contains(alert)) {
                raList.add(new ReadAlert(alert, churchId, false, true) );
            }
        }
        ReadAlertDao dao = mApplication.getDatabase().readAlertDao();
        dao.insertAll(raList.toArray(new ReadAlert[]{}));
    }

    public void setAlertArchived(final Alert alert, final boolean archived) {
        // All calls run on one shared thread, so separate calls are applied in order.
        mDbExecutor.execute(() -> {
            // Store settings into DAO
            ReadAlertDao dao = mApplication.getDatabase().readAlertDao();
            // The existing row is loaded first so that its read flag is kept when only the archive
            // flag changes.
            ReadAlert readAlert = dao.loadById(alert.getId(), alert.getChurch().getId());
            if (readAlert == null) {
                readAlert = new ReadAlert(alert.getId(), alert.getChurch().getId(), false, archived);
            } else {
                readAlert.setArchived(archived);
            }
            // Writes the new or updated row.
            dao.insertAll(readAlert);

            // Send notification to update content screen & server
            notifyAlertsChanged((AlertsArea) alert.getChurch().getAreaById(alert.getAreaId()));
        });
    }

    public void setAlertRead(final Alert alert, final boolean read) {
        // The in-memory flag is set on the executor thread, so it changes just before the database
        // write rather than right away.
        mDbExecutor.execute(() -> {
            // Alert settings
            alert.setRead(read);

            // Store settings into DAO
            ReadAlertDao dao = mApplication.getDatabase().readAlertDao();
            ReadAlert readAlert = dao.loadById(alert.getId(), alert.getChurch().getId());
            // A new row is created only when marking as read. Marking an unknown alert as unread
            // writes nothing.
            if (readAlert == null && read) {
                readAlert = new ReadAlert(alert.getId(), alert.getChurch().getId(), true, false);
            }
            // Marking as read updates or creates the row. Marking as unread deletes the row only
            // if it is not archived; an archived row is left unchanged.
            if (read) {
                readAlert.setRead(true);
                dao.insertAll(readAlert);
            } else if (readAlert != null && !readAlert.isArchived) {
                dao.delete(readAlert);
                // Also removes the row migrated from preferences under church id "*".
                dao.delete(new ReadAlert(alert.getId(), "*", true, false));
            }

            // Send notification to update content screen & server
            notifyAlertsChanged((AlertsArea) alert.getChurch().getAreaById(alert.getAreaId()));
        });
    }

    /**
     * All alerts are taken to belong to churchId, and the first alert's area is the one notified.
     */
    public void setAlertsRead(@NonNull final List<Alert> alertList, String churchId) {
        mDbExecutor.execute(() -> {
            // Store settings in DAO
            ReadAlertDao dao = mApplication.getDatabase().readAlertDao();

            // Load current values from database to allow fast update
            HashMap<String, ReadAlert> oldAlertsMap = new HashMap<>();
            // Loads every stored row for the church once, so each alert is matched in the map
            // instead of with one query per alert.
            List<ReadAlert> oldAlerts = dao.getAllByChurch(churchId);
            for(ReadAlert oldAlert:oldAlerts) {
                oldAlertsMap.put(oldAlert.getAlertId(), oldAlert);
            }

            List<ReadAlert> altered = new ArrayList<>();
            for(Alert alert:alertList) {
                alert.setRead(true);
                // Example: stored rows {a,b} and list [b,c]. b is updated to read, c is created as
                // read, and a is written back unchanged with the rest.
                ReadAlert readAlert = oldAlertsMap.get(alert.getId());
                if (readAlert != null) {
                    readAlert.setRead(true);
                    // Removing matched ids leaves only the rows not in the list, and these are
                    // added back below.
                    oldAlertsMap.remove(alert.getId());
                } else {
                    readAlert = new ReadAlert(alert.getId(), churchId, true, false);
                }
                altered.add(readAlert);
            }
            // Store the remaining stored alerts as well
            altered.addAll(oldAlertsMap.values());
            // All rows for the church are written in a single call.
            dao.insertAll(altered.toArray(new ReadAlert[]{}));

            // Send notification to update content screen & server
            if (alertList.size() > 0) {
                Alert alert = alertList.get(0);
                notifyAlertsChanged((AlertsArea) alert.getChurch().getAreaById(alert.getAreaId()));
            }
        });
    }



    // Business logic [background thread] for push notifications handling
    private class NotificationProcessingTask extends AsyncTask<Void, Void, Bitmap[]> {
        /**
         * Copies of the message fields, used later by onPostExecute on the UI thread.
         */
        private final LibApplication app;
        private final String churchId;
        private final String subject;
        private final String message;
        private final String imageUrl;
        private final String webLink;

        NotificationProcessingTask(LibApplication app, String churchId, Church currentChurch, String subject, String message, String imageUrl, String webLink) {
            this.app = app;
            this.churchId = churchId;
            this.subject = subject;
            this.message = message;
            this.imageUrl = imageUrl;
            this.webLink = webLink;
        }

        @Override
        protected Bitmap[] doInBackground(Void... aVoid) {
            Bitmap[] result = null;

            // A null app gives a null result, so onPostExecute shows nothing.
            if (app == null) return result;

            try {
                // Initialize church: icon & logo
                Church church = app.createChurch(churchId);
                // If the church is not loaded yet, its info is loaded first, on this background
                // thread, so the icon and logo can be found.
                if (!church.isLoaded()) {
                    app.loadChurchInfo(church, -1);
                }

                // Index 0 is the small notification icon and index 1 is the logo. onPostExecute
                // relies on this order.
                result = new Bitmap[]{
                        app.loadChurchNotificationIconBitmap(churchId),
                        app.loadChurchLogoBitmap(churchId)
                };
            } catch (Exception e) {
                // Any failure leaves result null, and the alert is then dropped without being
                // shown.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            if (app == null) return;

            if (result == null) return;

            try {
                // Check if message was already received
                Date now = new Date();
                // An identical alert from the same church is shown at most once every 120000 ms (2
                // minutes). For example, repeats at t+90 s are dropped but t+130 s is shown.
                // Objects.equals is used because subject may be null; message is non-null here.
                if (now.getTime() - lastAlertTime < 120000 &&
                        churchId.equals(lastAlertChurchId) &&
                        java.util.Objects.equals(subject, lastAlertSubject) &&
                        message.equals(lastAlertMessage)) {
                    // For identical message, keep only one alert per 2 minute
                    return;
                }
                // Updated only when an alert passes the check, so the 2-minute window runs from
                // the last alert shown.
                lastAlertTime = now.getTime();
                lastAlertChurchId = churchId;
                lastAlertSubject = subject;
                lastAlertMessage = message;

                // Element 0 is used as the title, and element 1 is used as the body after XML
                // preformatting.
                String[] msgAndTitle = app.getAlertMessageParts(message);
                final String title = msgAndTitle[0];
                final String formattedMessage = XMLUtils.getPreformattedFromXML(msgAndTitle[1]);

                // If any activity exists, the alert is shown as a dialog over the current one
                // instead of as a notification.
                int activitiesCount = app.getActivityCount();
                if (activitiesCount > 0) {
                    // The app is running, show dialog:
                    showAndResetAlertDialog(app.getCurrentActivity(), churchId, title, subject, formattedMessage,  result[1], imageUrl, webLink);
                } else {
                    // The app is not running, show notification:
                    if (message != null) {
                        // The current time in milliseconds, cast to int, keeps its low 32 bits. It
                        // serves as both the notification id and the PendingIntent request code,
                        // so separate alerts do not overwrite each other.
                        final int id = (int) System.currentTimeMillis();

                        // Intent Performed Upon Notification Click
                        Intent mainActivity = new Intent(app, ChurchActivity.class);
                        // The home church opens, while the alert extras go to
                        // processAlertNotification for the dialog.
                        mainActivity.putExtra("com.vallenor.XTRA_CHURCH_ID", app.getHomeChurchId());
                        mainActivity.putExtra(XTRA_ALERT_CHURCH_ID, churchId);
                        mainActivity.putExtra(XTRA_ALERT_TITLE, title);
                        mainActivity.putExtra(XTRA_ALERT_SUBJECT, subject);
                        mainActivity.putExtra(XTRA_ALERT_MESSAGE, formattedMessage);
                        mainActivity.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl);
                        mainActivity.putExtra(XTRA_ALERT_WEB_LINK, webLink);
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        PendingIntent pIntent = null;
                        // From Android M the mutability flag is set explicitly, because newer
                        // platform levels require it. FLAG_IMMUTABLE does not exist before M.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The notification id is used as the request code, so each alert
                            // notification keeps its own PendingIntent and extras.
                            pIntent = PendingIntent.getActivity(app, id, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pIntent = PendingIntent.getActivity(app, id, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        // Build and post native notification:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Icon.createWithBitmap needs API 23, so only this branch can use the
                            // loaded icon bitmap. The notification text uses the raw message, not
                            // the formatted one used by the dialog.
                            Notification.Builder builder = new Notification.Builder(app)
                                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(subject).bigText(message))
                                    .setSmallIcon(Icon.createWithBitmap(result[0]))
                                    .setLargeIcon(result[1])
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pIntent);

                            // Grouping needs API 24. From API 26 the post must name a channel, and
                            // the alert is posted to channel "alerts".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                builder.setGroup("alerts");
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                builder.setChannelId("alerts");
                            }

                            NotificationManager notificationManager =
                                    app.getSystemService(NotificationManager.class);

                            notificationManager.notify(id, builder.build());
                        } else {
                            // Below M, a drawable resource replaces the loaded icon bitmap. The
                            // channel id passed here is only used on API 26 and later.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "alerts")
                                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(subject).bigText(message))
                                    .setSmallIcon(R.drawable.ic_notification_icon)
                                    .setLargeIcon(result[1])
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pIntent);

                            NotificationManagerCompat notificationManager =
                                    NotificationManagerCompat.from(app);

                            notificationManager.notify(id, builder.build());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while showing the alert is logged and the alert is dropped.
                e.printStackTrace();
            }
        }
    }

}

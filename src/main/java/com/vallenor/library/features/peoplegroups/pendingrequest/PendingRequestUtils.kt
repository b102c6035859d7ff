/*
 * Handles incoming push message data about people-group join requests. onMessageReceived claims
 * group-join-request and joined-group messages. For a join request with a group id, it either
 * opens the pending-request panel in the current activity, when that activity supports the panel,
 * or starts a NotificationProcessingTask. That task loads the church's data and icon bitmaps off
 * the main thread. It then builds a notification on the main thread, and tapping it opens
 * ChurchActivity with the church and group ids as extras. On API 23 and up the platform builder is
 * used so that a bitmap can be the small icon; below that, NotificationCompat is used with a
 * resource icon.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService

class PendingRequestUtils(val mApplication: LibApplication) : FCMessagesListenerService.IncomingMessagesHandler {

    companion object {
        private val TAG = PendingRequestUtils::class.java.simpleName
        private const val DEBUG = false
        /**
         * Extras keys that carry the alert's church and group in the notification intent.
         */
        private const val XTRA_ALERT_CHURCH_ID = "com.vallenor.peoplegroups.pendingrequests.CHURCH_ID"
        private const val XTRA_ALERT_GROUP_ID = "com.vallenor.peoplegroups.pendingrequests.GROUP_ID"
    }

    /**
     * Returns true when this handler takes the message, and false to leave the type to other
     * handlers.
     */
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        val type = data["type"]
        return if ("group-join-request" == type) {
            val groupId: String? = data["group_id"]
            // A join request with a missing or empty group id is only logged, but it is still
            // reported as handled.
            if (groupId.isNullOrEmpty()) {
                Log.w(TAG, "onMessageReceived() Group Join Request notification arrived without group id (group_id parameter)")
            } else if (mApplication.activityCount > 0 && mApplication.currentActivity is PendingRequestBottomSheetContext.SupportsPendingRequestPanel) {
                // the current activity can show the panel, no need for a notification
                this.showPanel(mApplication.currentActivity, mApplication.currentChurch.id, groupId)
            } else {
                // otherwise post a notification
                NotificationProcessingTask(mApplication, groupId, mApplication.currentChurch).execute()
            }
            // Every join-request branch reports the message as handled.
            true
        } else if ("joined-group" == type) {
            // joined-group is accepted with no further work.
            true
        } else {
            false
        }
    }


    /**
     * Loading happens in doInBackground and posting in onPostExecute. The group id and church are
     * fixed at construction, and a null app makes both steps do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private class NotificationProcessingTask(private val app: LibApplication?, private val groupId: String, private val church: Church) : AsyncTask<Void?, Void?, Array<Bitmap>?>() {
        override fun doInBackground(vararg params: Void?): Array<Bitmap>? {
            var bitmaps: Array<Bitmap>? = null
            if (this.app != null) {
                try {
                    // Church info is loaded only when not already loaded, before the bitmaps for
                    // its id are fetched.
                    if (!this.church.isLoaded) {
                        this.app.loadChurchInfo(this.church, -1)
                    }
                    val notificationIconBitmap = this.app.loadChurchNotificationIconBitmap(this.church.id)
                    val logoBitmap = this.app.loadChurchLogoBitmap(this.church.id)
                    // Index 0 is the notification icon and index 1 the logo; onPostExecute relies
                    // on this order.
                    bitmaps = arrayOf(notificationIconBitmap, logoBitmap)
                } catch (e: java.lang.Exception) {
                    // Any failure leaves bitmaps null, so the notification falls back to the
                    // resource small icon and has no large icon.
                    e.printStackTrace()
                }
            }
            return bitmaps
        }

        override fun onPostExecute(bitmaps: Array<Bitmap>?) {
            if (this.app != null) {
                try {
                    // Keeps only the low 32 bits of the millisecond clock, so 4,294,967,297 ms
                    // becomes 1. The value is also the PendingIntent request code, so separate
                    // notifications normally get separate pending intents.
                    val notificationId = System.currentTimeMillis().toInt()
                    val intent = Intent(this.app, ChurchActivity::class.java)
                    // The target activity receives both the home church id and the church the
                    // request belongs to, under different keys.
                    intent.putExtra("com.vallenor.XTRA_CHURCH_ID", this.app.homeChurchId)
                    intent.putExtra(XTRA_ALERT_CHURCH_ID, this.church.id)
                    intent.putExtra(XTRA_ALERT_GROUP_ID, this.groupId)
                    // Activities above an existing ChurchActivity in the task are closed when the
                    // intent is delivered.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // FLAG_IMMUTABLE exists from API 23.
                    val pindex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    // FLAG_UPDATE_CURRENT makes a matching existing pending intent take this
                    // intent's extras.
                    val pendingIntent = PendingIntent.getActivity(this.app, notificationId, intent, pindex)
                    // Icon.createWithBitmap needs API 23, so only this branch can use the loaded
                    // bitmap as the small icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        var notification = Notification.Builder(this.app)
                                .setStyle(Notification.BigTextStyle().setBigContentTitle("Groups").bigText("You have new pending requests to join in your groups"))
                                .setSmallIcon(if (bitmaps != null) Icon.createWithBitmap(bitmaps[0]) else Icon.createWithResource(this.app, R.drawable.ic_notification_icon))
                                .setLargeIcon(bitmaps?.get(1))
                                .setTicker("You have new pending requests to join in your groups")
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle("Groups")
                                .setContentText("You have new pending requests to join in your groups")
                                .setContentIntent(pendingIntent)
                        // setGroup exists from API 24 and setChannelId from API 26, so each is
                        // applied only where available. On API 26 and up, the notification shows
                        // only if an "alerts" channel exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            notification = notification.setGroup("alerts")
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notification = notification.setChannelId("alerts")
                        }
                        val notificationManager = this.app.getSystemService(NotificationManager::class.java)
                        // Posting under the clock-based id adds a new notification instead of
                        // replacing an earlier one.
                        notificationManager!!.notify(notificationId, notification.build())
                    } else {
                        val notification: NotificationCompat.Builder =
                                NotificationCompat.Builder(this.app, "alerts")
                                        .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle("Groups").bigText("You have new pending requests to join in your groups"))
                                        .setSmallIcon(R.drawable.ic_notification_icon)
                                        .setLargeIcon(bitmaps?.get(1))
                                        .setTicker("You have new pending requests to join in your groups")
                                        .setAutoCancel(true)
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentTitle("Groups")
                                        .setContentText("You have new pending requests to join in your groups")
                                        .setContentIntent(pendingIntent)
                        // Below API 23, NotificationCompat always uses the resource small icon and
                        // only the logo bitmap, if any, as the large icon.
                        val notificationManager2 = NotificationManagerCompat.from(this.app)
                        notificationManager2.notify(notificationId, notification.build())
                    }
                } catch (e: java.lang.Exception) {
                    // Errors while building or posting are printed, and no notification is shown.
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Opens or disposes the Pending Request panel
     */
    private fun showPanel(activity: LibAbstractActivity<*>, churchId: String, groupId: String) {
        (activity as PendingRequestBottomSheetContext.SupportsPendingRequestPanel).pendingRequestBottomSheetContext
                .showPendingRequests(activity, bundleOf("com.vallenor.XTRA_CHURCH_ID" to churchId,
                        "com.vallenor.XTRA_AREA_ID" to "peoplegroups",
                        "com.vallenor.XTRA_ENTRY_ID" to groupId))

    }
}

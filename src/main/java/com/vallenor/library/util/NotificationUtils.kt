package com.vallenor.library.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.vallenor.library.R

/**
 * Notification channels of the app. Every notification (alerts, chat messages, join requests) is
 * posted on the "alerts" channel.
 */
object NotificationUtils {

    const val ALERTS_CHANNEL_ID = "alerts"

    /**
     * Creates the channels; creating an existing channel again only updates its name.
     */
    fun initChannels(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            ALERTS_CHANNEL_ID,
            context.getString(R.string.notification_channel_alerts_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = context.getString(R.string.notification_channel_alerts_description)
        manager.createNotificationChannel(channel)
    }
}

package com.vallenor.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.features.alerts.db.ReadAlert;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.model.Church;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Alert pushes (job J08): push token, a data message with no activity becomes a notification on
 * the "alerts" channel opening ChurchActivity, the read / archived state in Room and the unread
 * count of the alerts area.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsPushTest extends ServerTest {

    @Test
    public void tokenAndAlertNotification() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.isAsyncInitializedSucessfully() != null);

        AtomicReference<String> token = new AtomicReference<>();
        Thread t = new Thread(() -> token.set(FCMSession.getRegistrationToken(app)));
        t.start(); t.join();
        assertNotNull(token.get());

        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        Map<String, String> noOrg = new HashMap<>();
        noOrg.put("alert", "Hello");
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(noOrg).build());

        Map<String, String> data = new HashMap<>();
        data.put("orgId", "1000");
        data.put("subject", "Service moved");
        data.put("alert", "Grace Community Church: Sunday service starts at 11");
        data.put("badge", "3");
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager snm = shadowOf(nm);
        waitFor(() -> snm.getAllNotifications().size() > 0);
        Notification n = snm.getAllNotifications().get(0);
        assertEquals("alerts", n.getChannelId());
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("1000", i.getStringExtra("com.vallenor.AlertsNotificationUtils.ALERT_CHURCH_ID"));
        assertEquals(3, app.getBadgetCount(app.getHomeChurchId()));
    }

    @Test
    public void readAlertDao() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.isAsyncInitializedSucessfully() != null);
        AtomicReference<Object> res = new AtomicReference<>();
        Thread t = new Thread(() -> {
            ReadAlertDao dao = app.getDatabase().readAlertDao();
            dao.deleteAll();
            dao.insertAll(new ReadAlert("a1", "1000", true, false), new ReadAlert("a2", "*", true, false), new ReadAlert("a3", "1000", false, true));
            res.set(dao.getReadAllIdsByChurch("1000") + " " + dao.getAllArchivedIdsByChurch("1000") + " " + dao.loadById("a2", "1000").churchId + " " + dao.getAllByChurch("1000").size());
            dao.delete(new ReadAlert("a1", "1000", false, false));
            dao.deleteAll();
        });
        t.start(); t.join();
        assertEquals("[a1, a2] [a3] * 2", res.get());
    }

    @Test
    public void alertsAreaReadArchived() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.isAsyncInitializedSucessfully() != null);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AtomicReference<com.vallenor.library.area.AlertsArea> areaRef = new AtomicReference<>();
        Thread t = new Thread(() -> {
            Church c = app.loadChurchFull(app.createChurch("1000"), 0);
            areaRef.set(c.getAlertsArea());
        });
        t.start(); t.join();
        com.vallenor.library.area.AlertsArea area = areaRef.get();
        assertNotNull(area);
        Object st = area.loadInitialAsync().get();
        waitFor(() -> app.getUnreadAlertsViewModel().getUnreadAlerts().getValue() != null);
        int n0 = app.getUnreadAlertsViewModel().getUnreadAlerts().getValue().intValue();
        assertTrue(area.getEntriesCount() >= 2);
        com.vallenor.library.model.Alert a0 = area.getEntryAt(0);
        com.vallenor.library.model.Alert a1 = area.getEntryAt(1);
        app.getAlertsNotificationUtils().setAlertRead(a0, true);
        waitFor(() -> app.getUnreadAlertsViewModel().getUnreadAlerts().getValue().intValue() == n0 - 1);
        app.getAlertsNotificationUtils().setAlertArchived(a1, true);
        waitFor(() -> app.getUnreadAlertsViewModel().getUnreadAlerts().getValue().intValue() == n0 - 2);
        AtomicReference<String> res = new AtomicReference<>();
        Thread t2 = new Thread(() -> res.set(app.getAlertsNotificationUtils().getReadAlerts("1000") + " " + app.getAlertsNotificationUtils().getArchivedAlerts("1000")));
        t2.start(); t2.join();
        assertEquals("[" + a0.getId() + "] [" + a1.getId() + "]", res.get());
        app.getAlertsNotificationUtils().setAlertRead(a0, false);
        waitFor(() -> app.getUnreadAlertsViewModel().getUnreadAlerts().getValue().intValue() == n0 - 1);
    }
}

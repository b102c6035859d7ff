/*
 * Drives the alert features of the app under Robolectric against the ServerTest backend. Data
 * messages are handed to the push service on a worker thread. The tests then check what follows: a
 * dialog, a posted notification, the unread count in a view model, or the number on the toolbar
 * inbox badge. All helpers share the application from RuntimeEnvironment, and loadChurch waits for
 * the app's asynchronous start-up before it loads church "1000". Further tests check that read and
 * archived states survive a dropped church cache, that a loaded church registers the device so
 * channels can be subscribed and unsubscribed, and that a group join request push opens the
 * pending requests sheet.
 */
package com.vallenor.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.features.MoreFragment;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Church;
import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.notifications.NotificationsRepository;
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import arrow.core.Either;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

/**
 * J08 alerts: a push message becomes a dialog (app open) or a notification that opens the
 * church; read / archived state in Room; the unread badge of More. The push side of J22 (group
 * join request), and the device registration the chat subscriptions of J25 rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsPushTest extends ServerTest {

    /**
     * Key prefix of the extras on an alert notification's open intent; the tests append
     * ALERT_CHURCH_ID, ALERT_TITLE or ALERT_SUBJECT to it to read them back.
     */
    private static final String XTRA = "com.vallenor.AlertsNotificationUtils.";

    static LibApplication app() {
        return (LibApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs on a worker thread, as push delivery and loading do, and returns its result. */
    static <T> T inBackground(Callable<T> work) throws Exception {
        // Atomic references carry the value and the failure out of the worker thread; join then
        // makes them visible to the caller.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        t.start();
        // join blocks until the work ends, so each call is synchronous for the test even though
        // the work ran on another thread.
        t.join();
        // The worker's exception is rethrown on the calling thread so that it fails the test.
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /** Runs a suspending repository call to its end on a worker thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object suspending(Function1<Continuation, Object> call) throws Exception {
        // runBlocking hands its continuation to the suspending Kotlin call so Java can wait for
        // its result; wrapping it in inBackground keeps runBlocking off the test thread.
        return inBackground(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke(c)));
    }

    /** Hands a data message (key, value, ...) to the push service the way Firebase does. */
    static void push(String... keyValues) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Arguments pair up as key then value, so push("orgId", "1000", "badge", "3") gives
        // {orgId=1000, badge=3}; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        // Each push creates and starts a new service instance, so no service state carries from
        // one push to the next.
        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        inBackground(() -> {
            service.onMessageReceived(new RemoteMessage.Builder("fcm").setData(data).build());
            return null;
        });
    }

    static String shownDialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one is no longer
        // showing, so waiting for non-null waits for a visible dialog.
        if (dialog == null || !dialog.isShowing()) return null;
        // android.R.id.message is the AlertDialog's message view; in these tests it holds the
        // subject and the alert text joined by a newline.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static List<Notification> notifications() {
        // Reads the notifications recorded by the shadow NotificationManager, not a real system
        // tray.
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static int unread() {
        Number n = app().getUnreadAlertsViewModel().getUnreadAlerts().getValue();
        // -1 stands for "no value yet"; tests also set -1 by hand so the next waitFor sees a fresh
        // recount rather than a stale number.
        return n == null ? -1 : n.intValue();
    }

    static Church loadChurch() throws Exception {
        // Waits until the asynchronous start-up has any result before loading church "1000" on a
        // worker thread.
        waitFor(() -> app().isAsyncInitializedSucessfully() != null);
        return inBackground(() -> app().loadChurchFull(app().createChurch("1000"), 0));
    }

    /** The number on the badge drawn over the inbox item of the toolbar, 0 when there is none. */
    static int inboxBadgeNumber(ChurchActivity activity) throws Exception {
        // While a sub area is shown the toolbar has no inbox item, and that case counts as 0.
        View inbox = activity.getToolbar().findViewById(R.id.menu_more_inbox);
        if (inbox == null) return 0;
        // The badge sits in the view's overlay, which lists its drawables only in private fields,
        // so reflection reads ViewOverlay's group and then that group's drawables list.
        Field group = ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
        group.setAccessible(true);
        Object overlayGroup = group.get(inbox.getOverlay());
        Field drawables = overlayGroup.getClass().getDeclaredField("mDrawables");
        drawables.setAccessible(true);
        List<?> list = (List<?>) drawables.get(overlayGroup);
        if (list != null)
            for (Object d : list)
                if (d instanceof BadgeDrawable && ((BadgeDrawable) d).hasNumber()) return ((BadgeDrawable) d).getNumber();
        return 0;
    }

    @Test
    public void pushWithTheChurchOpenShowsTheAlertDialogAndMoreBadge() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        ((BottomNavigationView) activity.findViewById(R.id.menu)).setSelectedItemId(4);
        // Item id 4 of the bottom navigation selects the More screen, which the assert confirms
        // before any push.
        assertTrue(ChurchStartTest.contentFragment(activity) instanceof MoreFragment);

        // The push's badge value 3 is expected to become the number on the inbox badge.
        push("orgId", "1000", "subject", "Service moved", "alert", "Sunday service starts at 11", "badge", "3");

        waitFor(() -> shownDialogText() != null);
        assertEquals("Service moved\nSunday service starts at 11", shownDialogText());
        assertEquals("Grace Community Church", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With the church open, the alert appears as a dialog only and no notification is posted.
        assertTrue(notifications().isEmpty());
        waitFor(() -> inboxBadge(activity) == 3);

        // One badge, its number following the pushes until a push clears it.
        push("orgId", "1000", "subject", "Choir", "alert", "Choir practice at 6", "badge", "5");
        waitFor(() -> inboxBadge(activity) == 5);
        // A badge of 0 clears the number, so inboxBadgeNumber falls back to 0.
        push("orgId", "1000", "subject", "Parking", "alert", "The lot is open", "badge", "0");
        waitFor(() -> inboxBadge(activity) == 0);
    }

    @Test
    public void theInboxBadgeShowsAgainAfterASubAreaAndOpeningTheInboxClearsIt() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        ((BottomNavigationView) activity.findViewById(R.id.menu)).setSelectedItemId(4);
        ListView list = ((MoreFragment) ChurchStartTest.contentFragment(activity)).getBinding().list;
        push("orgId", "1000", "subject", "Choir", "alert", "Choir practice at 6", "badge", "4");
        waitFor(() -> inboxBadge(activity) == 4);

        // Clicking the first More row opens a sub area whose toolbar has no inbox item, which the
        // next wait checks.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> activity.getToolbar().findViewById(R.id.menu_more_inbox) == null);
        activity.onBackPressed();
        // After backing out, the badge must be drawn again with the same number 4.
        waitFor(() -> inboxBadge(activity) == 4);

        activity.getToolbar().findViewById(R.id.menu_more_inbox).performClick();
        // Opening the inbox resets the stored badge count of church "1000" to 0.
        waitFor(() -> app().getBadgetCount("1000") == 0);
        activity.onBackPressed();
        waitFor(() -> ChurchStartTest.contentFragment(activity) instanceof MoreFragment && activity.getToolbar().findViewById(R.id.menu_more_inbox) != null);
        assertEquals(0, inboxBadge(activity));
    }

    static int inboxBadge(ChurchActivity activity) {
        // Wraps the checked reflection exceptions so the call can sit inside a waitFor lambda.
        try {
            return inboxBadgeNumber(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theInboxListsTheAlertsAndATapShowsOneAndMarksItRead() throws Exception {
        inBackground(() -> {
            // Dropping the locally stored read marks first makes both alerts of the church unread,
            // hence the wait for 2.
            app().getAlertsNotificationUtils().deleteAllReadAlerts();
            return null;
        });
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        ((BottomNavigationView) activity.findViewById(R.id.menu)).setSelectedItemId(4);
        waitFor(() -> activity.getToolbar().findViewById(R.id.menu_more_inbox) != null);
        activity.getToolbar().findViewById(R.id.menu_more_inbox).performClick();

        RecyclerView list = ContentAreasTest.listOf(activity, 2);
        waitFor(() -> unread() == 2);
        // Row 1 is the second alert of the inbox list.
        View christmas = ContentAreasTest.row(list, 1);
        assertEquals("Christmas schedule", ContentAreasTest.text(christmas, R.id.itemTitle));
        christmas.performClick();

        waitFor(() -> shownDialogText() != null);
        assertEquals("Christmas schedule\nChristmas Eve services at 4, 6 and 8 PM.", shownDialogText());
        assertEquals(View.VISIBLE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // Showing the alert marks it read, so the unread count falls from 2 to 1.
        waitFor(() -> unread() == 1);
    }

    @Test
    public void pushWithNoActivityPostsANotificationThatOpensTheAlert() throws Exception {
        waitFor(() -> app().isAsyncInitializedSucessfully() != null);

        // A push without orgId posts nothing, which is why exactly one notification is expected
        // after both pushes.
        push("subject", "No church", "alert", "A message without orgId");
        push("orgId", "1000", "subject", "Service moved", "alert", "Sunday service starts at 11");

        waitFor(() -> !notifications().isEmpty());
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("alerts", n.getChannelId());
        assertEquals("Service moved", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChurchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1000", open.getStringExtra(XTRA + "ALERT_CHURCH_ID"));
        // ALERT_TITLE holds the church's name rather than the alert subject.
        assertEquals("Grace Community Church", open.getStringExtra(XTRA + "ALERT_TITLE"));

        // Starting ChurchActivity with that intent must show the alert as a dialog.
        Robolectric.buildActivity(ChurchActivity.class, open).setup();
        waitFor(() -> shownDialogText() != null);
        assertEquals("Service moved\nSunday service starts at 11", shownDialogText());
    }

    @Test
    public void twoNotificationsEachOpenTheirOwnAlert() throws Exception {
        waitFor(() -> app().isAsyncInitializedSucessfully() != null);
        push("orgId", "1000", "subject", "Service moved", "alert", "Sunday service starts at 11");
        waitFor(() -> notifications().size() == 1);
        // Runs main looper work due within the next 100 ms before the second push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        push("orgId", "1000", "subject", "Choir practice", "alert", "The choir meets on Thursday");
        waitFor(() -> notifications().size() == 2);

        // Each notification's intent must carry its own subject, so the test fails if the second
        // intent replaced the first one's extras.
        for (Notification n : notifications())
            assertEquals(n.extras.getString(Notification.EXTRA_TITLE),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra(XTRA + "ALERT_SUBJECT"));
    }

    @Test
    public void readAndArchivedStatesSurviveARestart() throws Exception {
        AlertsArea area = loadChurch().getAlertsArea();
        inBackground(() -> {
            app().getAlertsNotificationUtils().deleteAllReadAlerts();
            return null;
        });
        // loadInitialAsync returns a future, and get blocks until the alerts are loaded.
        area.loadInitialAsync().get();
        waitFor(() -> unread() == 2);
        Alert snow = area.getEntryAt(0), christmas = area.getEntryAt(1);

        // Marking one alert read drops the count to 1; archiving the other drops it to 0, so
        // archived alerts never count as unread.
        app().getAlertsNotificationUtils().setAlertRead(snow, true);
        waitFor(() -> unread() == 1);
        app().getAlertsNotificationUtils().setAlertArchived(christmas, true);
        waitFor(() -> unread() == 0);

        // Restart: the churches in memory are dropped and the alerts load again.
        app().clearChurchCache();
        // Dropping the cached churches and resetting the count to -1 forces the next value to come
        // from a fresh load.
        app().getUnreadAlertsViewModel().setUnreadAlerts(-1);
        waitFor(() -> unread() == -1);
        AlertsArea reloaded = loadChurch().getAlertsArea();
        // A different area object proves the alerts were loaded again rather than reused.
        assertNotSame(area, reloaded);
        reloaded.loadInitialAsync().get();
        waitFor(() -> unread() == 0);
        assertTrue(reloaded.getEntryAt(0).isRead());
        // The archived alert is not read, yet the unread count is 0 because it is archived.
        assertFalse(reloaded.getEntryAt(1).isRead());

        // Unread again: the read alert counts again, the archived one stays archived.
        app().getAlertsNotificationUtils().setAlertRead(reloaded.getEntryAt(0), false);
        waitFor(() -> unread() == 1);
        app().getUnreadAlertsViewModel().setUnreadAlerts(-1);
        waitFor(() -> unread() == -1);
        // Un-reading the archived alert leaves the count at 1, since archived alerts stay out of
        // the count.
        app().getAlertsNotificationUtils().setAlertRead(reloaded.getEntryAt(1), false);
        waitFor(() -> unread() == 1);
        // The expected string is the two lists joined by a space: no read ids, and one archived
        // id.
        assertEquals("[] [9002]", inBackground(() -> app().getAlertsNotificationUtils().getReadAlerts("1000")
                + " " + app().getAlertsNotificationUtils().getArchivedAlerts("1000")));
    }

    @Test
    public void aLoadedChurchRegistersTheDeviceSoChannelsCanBeSubscribed() throws Exception {
        Church church = loadChurch();
        String token = inBackground(() -> FCMSession.getRegistrationToken(app()));
        // The server threads write to the store, so the test reads it under the store's lock.
        synchronized (server.getStore()) {
            assertTrue(server.getStore().notificationDevices.values().stream().anyMatch(d -> token.equals(d.get("fcm_token"))));
            // The device's badge on the server starts at 0 for this token.
            assertEquals(0L, server.getStore().appsDevices.get(token).get("badge"));
        }

        String channel = "app/org/org-1000/system/chats/client/apps/g-1/message";
        // The suspending call returns an Either whose Right side holds the new subscription; the
        // trailing nulls are passed through as they are.
        Object added = suspending(c -> NotificationsRepository.INSTANCE.subscribeToChannel(church, channel, null, null, c));
        // The result's text is the assert message, so a Left shows its error on failure.
        assertTrue(added.toString(), added instanceof Either.Right);
        assertTrue(suspending(c -> NotificationsRepository.INSTANCE.getAllSubscriptions(church, "app/org/org-1000/", c)).toString().contains(channel));
        // The id of the subscription just created is what unsubscribeToChannel takes.
        String id = ((NotificationsSubscriptionItemDTO) ((Either.Right<?>) added).getValue()).getId();
        Object removed = suspending(c -> NotificationsRepository.INSTANCE.unsubscribeToChannel(church, id, c));
        assertEquals(new Either.Right<>(true), removed);
    }

    @Test
    public void aGroupJoinRequestPushWithNoActivityPostsANotificationThatOpensTheRequests() throws Exception {
        // A church must be current before the push, so the test selects "1000" and waits for it.
        app().getChurchViewModel().selectChurch("1000");
        waitFor(() -> app().getCurrentChurch() != null);

        // This push has a type and a group id but no orgId, and it still posts a notification
        // titled "Groups".
        push("type", "group-join-request", "group_id", "g-3");

        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertEquals("alerts", n.getChannelId());
        assertEquals("Groups", n.extras.getString(Notification.EXTRA_TITLE));
        ChurchActivity activity = Robolectric.buildActivity(ChurchActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet_peoplegroups_requests));
        // An activity opened from that notification half-expands the pending requests sheet.
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_peoplegroups_requests_content)
                instanceof PendingRequestsFragment);
    }
}

/*
 * Exercises the chat feature against the ServerTest backend: the messages list, the chat room,
 * chat notification settings and chat pushes. The app is driven through its activities and
 * fragments under Robolectric. OtherUser acts as a second member: it logs in over HTTP with OkHttp
 * and joins the server's Pusher endpoint with the Java Pusher client, so tests can send messages,
 * reactions and typing events and read what the app sent. Helpers read the server's Store under
 * its lock, and reach private members of app classes by reflection. Every test uses the same
 * server and device token, so tearDown disconnects the other member, drops the push sink and
 * clears all subscriptions.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.User;
import com.vallenor.library.features.common.chats.ChatBoxMentionTextField;
import com.vallenor.library.features.common.chats.ChatDownloadUtil;
import com.vallenor.library.features.common.chats.ChatNotificationSettingsFragment;
import com.vallenor.library.features.common.chats.ChatsNotificationUtils;
import com.vallenor.library.features.common.chats.ChatsActivity;
import com.vallenor.library.features.common.chats.db.ChatSettings;
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity;
import com.vallenor.library.features.groupchats.ChatRoomFragment;
import com.vallenor.library.features.groupchats.ChatsListFragment;
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.model.Chat;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.util.NetworkState;
import com.vallenor.stubs.server.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * J23-J26: the messages list, the chat room against the backend replacement and its Pusher
 * stand-in, chat notification settings and chat pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        UserHubTest.useThisApplication();
        // On a device emoji2's start-up provider (from the app's merged manifest) does this; the
        // reaction chips are EmojiTextViews. Here without emoji fonts.
        EmojiCompat.init(new EmojiCompat.Config(loader -> loader.onFailed(null)) { });
    }

    /** The home church with the user logged in and its people profile in. */
    static ChurchActivity startLoggedIn(String email) throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        THubUtils hub = LibApplication.getInstance().getTHubUtils();
        hub.loginWithEmailPasswordAsync(null, email, Store.PASSWORD).get();
        // get blocks until the login call ends; the wait then holds until the hub has a user with
        // a people user id.
        waitFor(() -> hub.getUser() != null && hub.getUser().getPeopleUserId() != null);
        return church;
    }

    static ChatsActivity openMessages(ChurchActivity church) {
        // Selecting the "chats" area starts a new activity, so its intent is taken from the church
        // screen and built with setup, which runs it up to resumed.
        church.selectArea(church.getChurch().getAreaById("chats"), null);
        Intent next = ChurchStartTest.nextStartedActivity(church);
        assertEquals(ChatsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
    }

    static Fragment content(ChatsActivity activity) {
        // Runs pending fragment transactions first so a fragment committed asynchronously is found
        // in R.id.content.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void messagesListShowsTheMembersChatsWithUnreadMarks() throws Exception {
        ChurchActivity church = startLoggedIn(Store.TEST_EMAIL);
        // The other member posts before the list opens, so the list must show that chat with an
        // unread mark.
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        other.say("Anyone for coffee?");
        ChatsActivity chats = openMessages(church);
        assertTrue(content(chats) instanceof ChatsListFragment);

        RecyclerView list = chats.findViewById(R.id.chats_list);
        waitFor(() -> list.getChildCount() > 0);
        // Only the group the test user belongs to, with the leader's message not read yet.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Young Adults", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadMessages).getVisibility());
        assertTrue(chats.viewModel.getChats().getValue().get(0).getUnreadMessagesCount() >= 1);
    }

    /**
     * Another member of the chat: signed in over the chat service's HTTP API and connected to the
     * Pusher stand-in with a plain pusher-java-client, recording the events of the group's chat.
     */
    static final class OtherUser implements PrivateChannelEventListener {
        /**
         * Each OtherUser has its own HTTP client and its own Pusher connection, separate from the
         * app's.
         */
        final OkHttpClient http = new OkHttpClient();
        final String token;
        final Pusher pusher;
        final PrivateChannel channel;
        /**
         * Pusher adds events from its own thread while the test thread streams the list, hence a
         * copy-on-write list.
         */
        final List<PusherEvent> events = new CopyOnWriteArrayList<>();
        /**
         * Set on the Pusher thread in onSubscriptionSucceeded and polled by waitFor on the test
         * thread, so it is volatile.
         */
        volatile boolean subscribed;

        OtherUser(String email, String chatId) throws Exception {
            // During this login call the token field is still null, so call() sends no
            // Authorization header; every later call sends the bearer token.
            token = new JSONObject(call("POST", server.getBaseUrl() + "/hub/api/v1/auth/login",
                    new JSONObject().put("email", email).put("password", Store.PASSWORD))).getString("token");
            // The server gives its Pusher address as "host:port"; the port part is parsed, and TLS
            // is off.
            String[] address = server.getPusher().getAddress().split(":");
            PusherOptions options = new PusherOptions().setHost(address[0]).setWsPort(Integer.parseInt(address[1])).setUseTLS(false)
                    .setAuthorizer((channel, socketId) -> call("POST", chatApi(channel.startsWith("presence-") ? "pusher/presence/auth" : "pusher/auth"),
                            "{\"channel_name\":\"" + channel + "\",\"socket_id\":\"" + socketId + "\"}"));
            pusher = new Pusher("YOUR_PUSHER_APP_KEY", options);
            pusher.connect();
            // Only the four bound event names reach onEvent; any other event on the channel is not
            // recorded.
            channel = pusher.subscribePrivate("private-chat-" + chatId, this,
                    "new_message", "message_reaction", "deleted_message", "client-typing_activity");
            // The constructor returns only once the subscription has succeeded, so every later
            // event of the chat is recorded.
            waitFor(() -> subscribed);
        }

        static String chatApi(String path) {
            return server.getBaseUrl() + "/chat/v1/organizations/" + Store.ORG_ID + "/" + path;
        }

        String call(String method, String url, Object body) {
            try {
                Request.Builder b = new Request.Builder().url(url);
                if (token != null) b.header("Authorization", "Bearer " + token);
                // A null body sends the request without one; any other body is sent as JSON using
                // its toString.
                b.method(method, body == null ? null : RequestBody.create(body.toString(), MediaType.get("application/json")));
                try (okhttp3.Response r = http.newCall(b.build()).execute()) {
                    // The body is returned whatever the status code, and checked exceptions become
                    // RuntimeException so the method can be used inside lambdas such as the
                    // authorizer.
                    return r.body().string();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        void say(Object text) throws Exception {
            // A JSONObject argument is sent as the message data unchanged; any other value becomes
            // its text_message. The message always goes to the GROUP_MEMBER chat, whatever chat
            // the constructor joined.
            call("POST", chatApi("chats/" + Store.GROUP_MEMBER + "/messages"), new JSONObject().put("data", text instanceof JSONObject
                    ? text : new JSONObject().put("text_message", text)));
        }

        /** The data of the first event of that name whose data contains the text. */
        JSONObject event(String name, String text) throws Exception {
            // Matching looks for the text in the raw JSON data, so it can be a message text, a
            // chat id or a user id.
            waitFor(() -> events.stream().anyMatch(e -> e.getEventName().equals(name) && e.getData().contains(text)));
            return new JSONObject(events.stream().filter(e -> e.getEventName().equals(name) && e.getData().contains(text))
                    .findFirst().get().getData());
        }

        void close() {
            // Disconnecting also leaves any presence channel, which the presence test relies on.
            pusher.disconnect();
        }

        @Override public void onEvent(PusherEvent event) { events.add(event); }
        @Override public void onSubscriptionSucceeded(String channelName) { subscribed = true; }
        /**
         * An authentication failure is ignored, so subscribed stays false and the constructor's
         * wait does not end.
         */
        @Override public void onAuthenticationFailure(String message, Exception e) { }
    }

    /**
     * Holds the other member of the running test so tearDown can disconnect it.
     */
    private OtherUser other;

    /** The device of every test is the same one for the server: its chat mutes must not carry over. */
    @After
    public void tearDown() {
        if (other != null) other.close();
        server.getStore().pushSink = null;
        synchronized (server.getStore()) {
            // Clears every device's subscriptions but keeps the devices, so the next test starts
            // unmuted and unsubscribed.
            server.getStore().subscriptions.values().forEach(Map::clear);
        }
    }

    /** The chat room of the member group, opened from the messages list. */
    static ChatRoomFragment openRoom(ChatsActivity list) {
        RecyclerView rows = list.findViewById(R.id.chats_list);
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.chat_name)).getText().toString().equals("Young Adults"))
                rows.getChildAt(i).findViewById(R.id.chatCard).performClick();
        Intent next = ChurchStartTest.nextStartedActivity(list);
        assertEquals(Store.GROUP_MEMBER, next.getStringExtra(LibApplication.XTRA_ENTRY_ID));
        ChatsActivity room = Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
        ChatRoomFragment fragment = (ChatRoomFragment) content(room);
        // Waits until a known message from the store is shown, meaning the room has loaded its
        // history.
        waitFor(() -> messageRow(fragment, "See you all on Wednesday.") != null);
        return fragment;
    }

    static RecyclerView messages(ChatRoomFragment room) {
        return room.getView().findViewById(R.id.messages_list);
    }

    /** The shown row of the message with this text, or null. */
    static View messageRow(ChatRoomFragment room, String text) {
        RecyclerView list = messages(room);
        // Measuring and laying out by hand makes the RecyclerView create rows without a window;
        // the 4000 px height lets many messages be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.message);
            // Only visible message views count, and contains() still matches a text wrapped in
            // mention markup.
            if (message != null && message.getVisibility() == View.VISIBLE && message.getText().toString().contains(text))
                return list.getChildAt(i);
        }
        return null;
    }

    static Map<String, Object> lastStoredMessage() {
        synchronized (server.getStore()) {
            List<Map<String, Object>> all = server.getStore().chats.get(Store.GROUP_MEMBER).messages;
            // Reads the newest stored message of the member group under the store's lock; an empty
            // list would throw.
            return all.get(all.size() - 1);
        }
    }

    @Test
    public void aMessageWithAMentionReachesTheServerAndTheOtherMember() throws Exception {
        // The other member connects first, so its subscription is live before anything is sent.
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));

        EditText input = room.getView().findViewById(R.id.text_input);
        input.requestFocus();
        input.append("Thanks ");
        // Typing "@" opens the mentions list, which fills asynchronously.
        input.append("@");
        RecyclerView mentions = room.getView().findViewById(R.id.mentionsRecyclerView);
        waitFor(() -> mentions.getAdapter().getItemCount() > 0);
        // The mentions list is measured and laid out so its rows exist and can be searched by
        // name.
        mentions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mentions.layout(0, 0, 480, 800);
        View mary = null;
        for (int i = 0; i < mentions.getChildCount(); i++)
            if (((TextView) mentions.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("Mary Leader"))
                mary = mentions.getChildAt(i);
        // mary stays null if no row has that name, and then this click throws.
        mary.performClick();
        input.append("see you");
        room.getView().findViewById(R.id.send_button).performClick();

        JSONObject received = other.event("new_message", "see you");
        assertEquals(Store.TEST_USER_ID, received.getString("user_id"));
        assertEquals(Store.LEADER_USER_ID, received.getJSONArray("mentions").getString(0));
        // The mention travels inside the text as @____ then the user id then ____@.
        assertTrue(received.getString("text_message"), received.getString("text_message").contains("@____" + Store.LEADER_USER_ID + "____@"));
        // The id the other member received must be the id of the newest stored message.
        assertEquals(received.getString("id"), lastStoredMessage().get("id"));
        // The own copy loses its sending mark once the server has it.
        waitFor(() -> messageRow(room, "see you") != null && messageRow(room, "see you").findViewById(R.id.sendingMessageProgressBar).getVisibility() == View.GONE);
        // Only leaders get the delete menu.
        assertFalse(messageRow(room, "See you all on Wednesday.").performLongClick());
    }

    @Test
    public void aMentionPickedRightAfterAnAtSignTypedBeforeTheTextKeepsTheText() throws Exception {
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        ChatBoxMentionTextField input = room.getView().findViewById(R.id.text_input);
        input.requestFocus();
        input.append("see you");
        input.setSelection(0);
        // The caret is moved to 0 and "@" inserted before the existing text, so the new mention
        // comes first.
        input.getText().insert(0, "@");
        // What picking "Mary Leader" in the mentions popup does.
        input.setNameForCurrentMention("MaryLeader", Store.LEADER_USER_ID);
        // The payload keeps the text after the mention, separated by a space.
        assertEquals("@____" + Store.LEADER_USER_ID + "____@ see you", input.getPayload().getMessage());
    }

    @Test
    public void theRoomShowsItsMessagesAgainWhenItsViewIsRecreated() throws Exception {
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        // Detaching destroys the fragment's view and attaching builds a new one, which must load
        // and show the messages again.
        room.getParentFragmentManager().beginTransaction().detach(room).commitNow();
        room.getParentFragmentManager().beginTransaction().attach(room).commitNow();
        waitFor(() -> messageRow(room, "See you all on Wednesday.") != null);
    }

    @Test
    public void aMemberWhoLeavesTheGroupIsNoLongerAMemberOfTheOpenChat() throws Exception {
        Store.Chat stored = server.getStore().chats.get(Store.GROUP_MEMBER);
        // The message count before the test lets finally drop any messages added after it.
        int messages = stored.messages.size();
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        // Waits until the loaded chat lists this member, so the later change is seen as a removal.
        waitFor(() -> room.getChat().isMember(Store.MEMBER_USER_ID));
        other = new OtherUser("john@example.com", Store.GROUP_MEMBER);
        try {
            // The other member leaves through the apps API with an empty JSON body.
            other.call("POST", server.getBaseUrl() + "/apps/v1/organizations/" + Store.ORG_ID + "/groups/" + Store.GROUP_MEMBER + "/leave", "{}");
            waitFor(() -> !room.getChat().isMember(Store.MEMBER_USER_ID));
        } finally {
            synchronized (server.getStore()) {
                // Puts the member back and removes the new messages, because the store is shared
                // with the other tests.
                server.getStore().groups.get(Store.GROUP_MEMBER).members.add(Store.MEMBER_USER_ID);
                stored.messages.subList(messages, stored.messages.size()).clear();
            }
        }
    }

    /** Backing out of a chat screen while the network status still changes, and a screen added with back history. */
    @Test
    public void aScreenAddedWithBackHistoryRunsItsNextStepAndStatusNewsAfterBackingOutIsIgnored() throws Exception {
        ChatsActivity chats = openMessages(startLoggedIn(Store.TEST_EMAIL));
        boolean[] ran = {false};
        // Passing true adds the screen to the back stack, and the callback must run once the
        // screen is in.
        chats.setContent(ChatsListFragment.Companion.newInstance(chats.getIntent().getExtras()), true, () -> ran[0] = true);
        assertTrue(ran[0]);
        assertEquals(1, chats.getSupportFragmentManager().getBackStackEntryCount());

        chats.finish();
        ((MutableLiveData<NetworkState.Status>) chats.viewModel.getNetworkStatus()).setValue(NetworkState.Status.RUNNING);
        assertTrue(chats.isFinishing());
    }

    /** The user's token goes with a download that the chat server refuses without it, and to no other host. */
    @Test
    public void anAttachmentIsFetchedWithTheUsersTokenFromTheChatServerOnly() throws Exception {
        ChurchActivity church = startLoggedIn(Store.TEST_EMAIL);
        // The download goes into the public downloads folder, so that folder must exist first.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        String needsToken = OtherUser.chatApi("chats");
        ChatDownloadUtil.INSTANCE.downloadFile(church, needsToken);
        waitFor(() -> "Download complete".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The private static flag downloading is read by reflection to wait for the first download
        // to end before the second one starts.
        Field downloading = ChatDownloadUtil.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        waitFor(() -> { try { return !downloading.getBoolean(null); } catch (IllegalAccessException e) { throw new AssertionError(e); } });

        // Same server and path, but the host name differs from the chat server's, so no token is
        // sent and the server refuses the download.
        ChatDownloadUtil.INSTANCE.downloadFile(church, needsToken.replace("127.0.0.1", "localhost"));
        waitFor(() -> "The download failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void twoMessagesArrivingTogetherBothShow() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        Chat chat = room.getChat();
        other.say("Photo of the altar");
        other.say("Clip from Sunday");
        // Both reach the room over Pusher before the main looper runs again.
        long end = System.currentTimeMillis() + 60_000;
        while (!"Clip from Sunday".equals(chat.getLastMessage().getText()) && System.currentTimeMillis() < end) Thread.sleep(10);
        // Once the looper runs again, both messages must be shown, not only the latest.
        waitFor(() -> messageRow(room, "Clip from Sunday") != null);
        assertTrue(messageRow(room, "Photo of the altar") != null);
    }

    @Test
    public void aMessageArrivingWithAReactionShows() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        Chat chat = room.getChat();
        String wednesday;
        // Reads the id of an older stored message under the store's lock so a reaction can be
        // posted to it.
        synchronized (server.getStore()) {
            wednesday = (String) server.getStore().chats.get(Store.GROUP_MEMBER).messages.stream()
                    .filter(m -> "See you all on Wednesday.".equals(m.get("text_message"))).findFirst().get().get("id");
        }
        other.say("Mrs. Delaney is now in room 418");
        // Posts a reaction to that older message between the two new messages.
        other.call("POST", OtherUser.chatApi("chats/" + Store.GROUP_MEMBER + "/messages/" + wednesday + "/reactions"),
                new JSONObject().put("data", new JSONObject().put("emoji", "\uD83D\uDE4F")));
        other.say("Chapel service is at 7");
        // All three reach the room over Pusher, in that order, before the main looper runs again.
        long end = System.currentTimeMillis() + 60_000;
        while (!"Chapel service is at 7".equals(chat.getLastMessage().getText()) && System.currentTimeMillis() < end) Thread.sleep(10);
        waitFor(() -> {
            View r = messageRow(room, "See you all on Wednesday.");
            ViewGroup chips = r == null ? null : r.findViewById(R.id.emojiContainer);
            // The older message must show exactly one reaction chip once the last message is
            // shown.
            return chips != null && chips.getChildCount() == 1 && messageRow(room, "Chapel service is at 7") != null;
        });
        assertTrue(messageRow(room, "Mrs. Delaney is now in room 418") != null);
    }

    @Test
    public void reactionsAndALeadersDeleteShowForBothMembers() throws Exception {
        // Roles are swapped: the app is logged in as the leader, so its long-press menu offers
        // Delete.
        other = new OtherUser(Store.TEST_EMAIL, Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn("leader@example.com")));

        // A message of the other member arrives over Pusher (with an empty media list).
        other.say(new JSONObject().put("text_message", "Please remove this").put("media", new JSONArray()));
        waitFor(() -> messageRow(room, "Please remove this") != null);

        // The leader reacts with the popup.
        View row = messageRow(room, "Please remove this");
        long t = SystemClock.uptimeMillis();
        // A touch down on the row's emoji button opens the reaction popup.
        row.findViewById(R.id.newEmojiButton).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View bar = room.getView().findViewById(R.id.emoji_popup);
        // Waits until the popup is visible and measured, so a click on its buttons is handled.
        waitFor(() -> bar.getVisibility() == View.VISIBLE && bar.getMeasuredWidth() > 0);
        room.getView().findViewById(R.id.emoji4).performClick();
        JSONObject reacted = other.event("message_reaction", "Please remove this");
        // The reaction event carries the chosen emoji and the leader's user id as its first
        // reactor.
        assertEquals("\uD83D\uDC4D", reacted.getJSONArray("reactions").getJSONObject(0).getString("emoji"));
        assertEquals(Store.LEADER_USER_ID, reacted.getJSONArray("reactions").getJSONObject(0).getJSONArray("user_ids").getString(0));
        waitFor(() -> {
            View r = messageRow(room, "Please remove this");
            ViewGroup chips = r == null ? null : r.findViewById(R.id.emojiContainer);
            // The chip text is the emoji followed by its count, 1 here.
            return chips != null && chips.getChildCount() == 1 && ((TextView) chips.getChildAt(0)).getText().toString().equals("\uD83D\uDC4D 1");
        });

        // The leader deletes it from the long-press menu.
        messageRow(room, "Please remove this").performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The long-press menu is a popup window whose content is either the ListView itself or a
        // group holding it as its first child.
        ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
        assertEquals("Delete", items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);
        // The deleted_message event is matched by the chat id in its data, and its id must be the
        // reacted message's id.
        JSONObject deleted = other.event("deleted_message", Store.GROUP_MEMBER);
        assertEquals(reacted.getString("id"), deleted.getString("id"));
        waitFor(() -> messageRow(room, "Please remove this") == null);
        assertTrue(server.getStore().chats.get(Store.GROUP_MEMBER).messages.stream().noneMatch(m -> m.get("id").equals(deleted.optString("id"))));
    }

    @Test
    public void typingShowsForTheOtherMember() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));

        // A client event is triggered straight on the private channel, as another app would send
        // it.
        other.channel.trigger("client-typing_activity", new JSONObject().put("chat_id", Store.GROUP_MEMBER)
                .put("user_id", Store.LEADER_USER_ID).put("timestamp", JSONObject.NULL).put("startedTyping", true).toString());
        TextView typing = room.getView().findViewById(R.id.typing);
        // The room shows the typing member by name, from the user id in the event.
        waitFor(() -> typing.getText().toString().equals("Mary Leader is typing..."));

        // And the other way: focusing the input tells the other member.
        room.getView().findViewById(R.id.text_input).requestFocus();
        // Focusing the input sends a typing event with this user's id and startedTyping true.
        JSONObject started = other.event("client-typing_activity", Store.TEST_USER_ID);
        assertTrue(started.getBoolean("startedTyping"));
    }

    @Test
    public void aPushForAnUnmutedChatPostsANotificationAndMutingForAnHourStopsThem() throws Exception {
        LibApplication app = LibApplication.getInstance();
        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        String myToken = FirebaseMessaging.getInstance().getToken().getResult();
        List<Map<String, String>> myPushes = new CopyOnWriteArrayList<>();
        // The server calls pushSink for each push it sends; only pushes to this device's token are
        // kept and handed to the service, as Firebase would deliver them.
        server.getStore().pushSink = (token, data) -> {
            if (!token.equals(myToken)) return;
            myPushes.add(data);
            service.onMessageReceived(new RemoteMessage.Builder(token).setData(data).build());
        };
        ChurchActivity church = startLoggedIn(Store.TEST_EMAIL);
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        // The messages list registers the chats and subscribes this device to their pushes.
        ChatsActivity chats = openMessages(church);
        // A notification needs both a server subscription for this device and the chat registered
        // by the list, so the test waits for both.
        waitFor(() -> subscription() != null && registeredForPushes(Store.GROUP_MEMBER));

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        other.say("Pizza tonight");
        waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New message", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("There is a new message in Young Adults", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Store.GROUP_MEMBER, open.getStringExtra(LibApplication.XTRA_ENTRY_ID));
        // The push's message_id goes into the notification's open intent.
        assertEquals(myPushes.get(0).get("message_id"), open.getStringExtra("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID"));

        // Mute for one hour in the chat's notification settings.
        Chat chat = chats.viewModel.getChats().getValue().get(0);
        // The settings screen is built from the chat's arguments and shown in place of the list.
        ChatNotificationSettingsFragment<?> settings = ChatNotificationSettingsFragment.Companion.newInstance(chat.getArguments());
        chats.getSupportFragmentManager().beginTransaction().replace(R.id.content, settings).commitNow();
        TextView mute = settings.getView().findViewById(R.id.mute_button);
        // The mute button reads the same before the stored settings load, so the wait also checks
        // the private settings field.
        waitFor(() -> mute.getText().toString().equals("Mute notifications") && settings.getChat() != null && settingsShown(settings));
        settings.onContextItemSelected(new RoboMenuItem(R.id.menu_mute_1hr));
        waitFor(() -> mute.getText().toString().startsWith("Muted for"));
        ChatSettings stored = storedSettings();
        // A 1-hour mute stores 3600 seconds, and mutedUntil must fall within 60 s of now plus one
        // hour.
        assertEquals(3600, stored.getMutedFor());
        long inAnHour = ZonedDateTime.now().plusHours(1).toEpochSecond();
        assertTrue(Math.abs(stored.getMutedUntil().toEpochSecond() - inAnHour) < 60);
        // The server subscription's valid_from moves to the end of the mute, so the server sends
        // no push before then.
        waitFor(() -> subscription().get("valid_from") != null);
        assertTrue(Math.abs(ZonedDateTime.parse(subscription().get("valid_from").toString()).toEpochSecond() - inAnHour) < 60);

        // The next message is pushed to nobody on this device, and nothing is posted.
        other.say("Bring drinks");
        // Waiting for the other member to receive the message makes sure the server has handled it
        // before the counts are checked.
        other.event("new_message", "Bring drinks");
        waitFor(() -> true);
        // The server sent no second push to this device, and no second notification was posted.
        assertEquals(1, myPushes.size());
        assertEquals(1, notifications.size());
    }

    /**
     * The server channel of the member group's chat messages; subscription() finds this device's
     * subscription by it.
     */
    private static final String MESSAGES_CHANNEL = "app/org/" + Store.ORG_ID + "/system/chats/client/groups/chat/" + Store.GROUP_MEMBER + "/messages";

    /** This app's device on the server (the same for every test: one push token). */
    private static String myDeviceId() {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The device appears on the server only after registration, so the id lookup waits for it.
        waitFor(() -> server.getStore().notificationDevices.values().stream().anyMatch(d -> token.equals(d.get("fcm_token"))));
        synchronized (server.getStore()) {
            return server.getStore().notificationDevices.entrySet().stream()
                    .filter(d -> token.equals(d.getValue().get("fcm_token"))).findFirst().get().getKey();
        }
    }

    /** This device's subscription to the member group's chat messages on the server, or null. */
    private static Map<String, Object> subscription() {
        String device = myDeviceId();
        synchronized (server.getStore()) {
            // Subscriptions are kept per device id and then per subscription id; the first one on
            // the messages channel is returned.
            return server.getStore().subscriptions.get(device).values().stream()
                    .filter(sub -> MESSAGES_CHANNEL.equals(sub.get("channel"))).findFirst().orElse(null);
        }
    }

    /** Whether the messages list has registered the chat, so that its pushes open a room. */
    private static boolean registeredForPushes(String chatId) {
        try {
            // Calls the private lookup by reflection with the "groups" client type; a registered
            // chat is one the messages list has handed over.
            Method registered = ChatsNotificationUtils.class.getDeclaredMethod("getRegisteredChat", String.class, String.class);
            registered.setAccessible(true);
            return registered.invoke(LibApplication.getInstance().getChatsNotificationUtils(), "groups", chatId) != null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the chat is the one open, whose pushes post no notification. */
    private static boolean isCurrentChat(String chatId) {
        try {
            Method current = ChatsNotificationUtils.class.getDeclaredMethod("isCurrentChat", String.class, String.class);
            current.setAccessible(true);
            // Calls the private check by reflection; true means pushes for that chat post no
            // notification.
            return (boolean) current.invoke(LibApplication.getInstance().getChatsNotificationUtils(), "groups", chatId);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the settings screen has its settings from Room (its views show the same before). */
    private static boolean settingsShown(ChatNotificationSettingsFragment<?> screen) {
        try {
            Field settings = ChatNotificationSettingsFragment.class.getDeclaredField("settings");
            settings.setAccessible(true);
            return settings.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The member group chat's notification settings in Room, or null. */
    private static ChatSettings storedSettings() {
        ChatSettings[] stored = new ChatSettings[1];
        // Room rejects queries on the main thread unless configured otherwise, so the query runs
        // on its own thread and join waits for the result.
        Thread t = new Thread(() -> stored[0] = LibApplication.getInstance().getDatabase().chatSettingsDao().loadById("groups", Store.GROUP_MEMBER));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return stored[0];
    }

    @Test
    public void presenceShowsWhoIsOnline() throws Exception {
        startLoggedIn(Store.TEST_EMAIL);
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        // The leader is offline before joining the organisation's presence channel.
        assertFalse(GroupMembersOnlineCache.INSTANCE.isOnline(Store.LEADER_USER_ID));

        // The listener ignores every callback; only joining the presence channel matters for the
        // cache.
        other.pusher.subscribePresence("presence-" + Store.ORG_ID, new PresenceChannelEventListener() {
            @Override public void onUsersInformationReceived(String channelName, Set<User> users) { }
            @Override public void userSubscribed(String channelName, User user) { }
            @Override public void userUnsubscribed(String channelName, User user) { }
            @Override public void onAuthenticationFailure(String message, Exception e) { }
            @Override public void onSubscriptionSucceeded(String channelName) { }
            @Override public void onEvent(PusherEvent event) { }
        });
        waitFor(() -> GroupMembersOnlineCache.INSTANCE.isOnline(Store.LEADER_USER_ID));
        other.close();
        // Disconnecting leaves the channel, and the cache must then report the leader offline.
        waitFor(() -> !GroupMembersOnlineCache.INSTANCE.isOnline(Store.LEADER_USER_ID));
        // Cleared so tearDown does not disconnect the same member again.
        other = null;
    }

    @Test
    public void noNotificationForTheOpenChatOrAChatTheListDoesNotHold() throws Exception {
        LibApplication app = LibApplication.getInstance();
        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        // The open chat, and one the list does not hold (the user is not in that group).
        for (String chatId : new String[]{Store.GROUP_MEMBER, Store.GROUP_PUBLIC}) {
            // A chat push for the open chat and one for a group the user is not in; neither may
            // post a notification.
            Map<String, String> data = Map.of("type", "chat", "subtype", "message", "organization_id", Store.ORG_ID,
                    "client_type", "groups", "chat_id", chatId, "message_id", "m-x", "message_created_at", "2026-01-05T10:20:30.123Z");
            service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
        }
        waitFor(() -> true);
        // Leaves half a second for any background handling of the pushes before the notifications
        // are counted.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // The room is still resumed, so the open-chat case really ran with that chat on screen.
        assertTrue(room.isResumed());
    }

    @Test
    public void noNotificationForTheOpenChatAfterTheAppComesBack() throws Exception {
        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        waitFor(() -> registeredForPushes(Store.GROUP_MEMBER));
        // Home, then back to the app.
        room.getParentFragmentManager().beginTransaction().setMaxLifecycle(room, Lifecycle.State.CREATED).commitNow();
        room.getParentFragmentManager().beginTransaction().setMaxLifecycle(room, Lifecycle.State.RESUMED).commitNow();
        // After the return the room must count as the current chat again.
        assertTrue(isCurrentChat(Store.GROUP_MEMBER));
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(Map.of("type", "chat", "subtype", "message", "organization_id", Store.ORG_ID,
                "client_type", "groups", "chat_id", Store.GROUP_MEMBER, "message_id", "m-x", "message_created_at", "2026-01-05T10:20:30.123Z")).build());
        waitFor(() -> true);
        assertEquals(0, shadowOf(LibApplication.getInstance().getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void eachChatsNotificationOpensItsOwnChat() throws Exception {
        FCMessagesListenerService service = Robolectric.setupService(FCMessagesListenerService.class);
        openMessages(startLoggedIn("leader@example.com"));
        // The leader belongs to both groups, so the list registers both chats.
        waitFor(() -> registeredForPushes(Store.GROUP_MEMBER) && registeredForPushes(Store.GROUP_PUBLIC));
        ShadowNotificationManager notifications = shadowOf(LibApplication.getInstance().getSystemService(NotificationManager.class));
        for (String chatId : new String[]{Store.GROUP_PUBLIC, Store.GROUP_MEMBER}) {
            // Each push must add exactly one notification to the count taken before it.
            int posted = notifications.size();
            service.onMessageReceived(new RemoteMessage.Builder("x").setData(Map.of("type", "chat", "subtype", "message", "organization_id", Store.ORG_ID,
                    "client_type", "groups", "chat_id", chatId, "message_id", "m-" + chatId, "message_created_at", "2026-01-05T10:20:30.123Z")).build());
            waitFor(() -> notifications.size() == posted + 1);
        }
        for (Notification n : notifications.getAllNotifications()) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            String chatId = open.getStringExtra(LibApplication.XTRA_ENTRY_ID);
            // Each notification's intent pairs its chat id with that chat's message id "m-" plus
            // the chat id.
            assertEquals("m-" + chatId, open.getStringExtra("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID"));
            // The text ends with the name of the chat the notification belongs to.
            assertTrue(n.extras.getString(Notification.EXTRA_TEXT).endsWith(chatId.equals(Store.GROUP_MEMBER) ? "Young Adults" : "Prayer Team"));
        }
    }

    @Test
    public void aMuteSetOnTheServerBecomesTheLocalSetting() throws Exception {
        ChatsActivity chats = openMessages(startLoggedIn(Store.TEST_EMAIL));
        // The list's first sync has subscribed this device (unmuted).
        waitFor(() -> subscription() != null && storedSettings() != null);
        // Muted for 4 hours elsewhere: the messages subscription starts in 4 hours.
        String now = MICROS.format(ZonedDateTime.now()), later = MICROS.format(ZonedDateTime.now().plusHours(4));
        // This device already has the unmuted subscription from the list's first sync.
        String device = myDeviceId();
        synchronized (server.getStore()) {
            // A subscription whose valid_from lies 4 hours ahead is what a mute set elsewhere
            // looks like on the server.
            server.getStore().subscriptions.get(device).put("s-muted", new HashMap<>(Map.of("id", "s-muted",
                    "device_id", device, "channel", MESSAGES_CHANNEL, "valid_from", later, "created_at", now, "updated_at", now)));
        }

        // Pull to refresh.
        chats.viewModel.refreshChats();
        // Waits until the refresh has written the server's mute into the stored settings.
        waitFor(() -> storedSettings().getMutedFor() != 0);
        ChatSettings stored = storedSettings();
        // 4 × 3600 = 14400 seconds, the gap set between valid_from and the time stamps.
        assertEquals(4 * 3600, stored.getMutedFor());
        assertEquals(ZonedDateTime.parse(later).toEpochSecond(), stored.getMutedUntil().toEpochSecond());
        // Mentions stay allowed under this mute.
        assertTrue(stored.getAllowMentions());
    }

    @Test
    public void aLibraryPhotoIsPickedUploadedSentAndOpensInTheViewerAndACameraPhotoIsAttached() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        ChatsActivity activity = (ChatsActivity) room.requireActivity();
        File photo = new File(activity.getCacheDir(), "poster.jpg");
        // Writes a 40 × 30 JPEG into the cache folder; its width comes back in the upload's
        // metadata.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // The device library holds that one photo; the picker lists it and the user picks it.
        Library.photo = photo;
        // Registers Library as the MediaStore provider, so queries for the device's media return
        // that one photo.
        Robolectric.setupContentProvider(Library.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Reports a camera on the device, so the picker offers its camera cell.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        room.getView().findViewById(R.id.addMediaButton).performClick();
        waitFor(() -> activity.findViewById(R.id.library_picker) != null);
        RecyclerView library = activity.findViewById(R.id.library_picker);
        waitFor(() -> {
            library.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            library.layout(0, 0, 480, 800);
            // The picker's last cell is the photo; the wait holds until its thumbnail has loaded
            // as a bitmap.
            return library.getChildCount() > 0 && ((ImageView) library.getChildAt(library.getChildCount() - 1).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
        });
        library.getChildAt(library.getChildCount() - 1).performClick();
        // The picked photo appears in the attachment list above the input.
        waitFor(() -> room.getView().findViewById(R.id.media_list).getVisibility() == View.VISIBLE);
        ((EditText) room.getView().findViewById(R.id.text_input)).setText("Our poster");
        room.getView().findViewById(R.id.send_button).performClick();

        JSONObject received = other.event("new_message", "Our poster");
        JSONObject media = received.getJSONArray("media").getJSONObject(0);
        // The photo was uploaded and sent as a JPEG with its width of 40.
        assertEquals("uploaded", media.getString("source"));
        assertEquals("image/jpeg", media.getString("type"));
        assertEquals(40.0, media.getJSONObject("meta").getDouble("width"), 0);
        waitFor(() -> messageRow(room, "Our poster") != null && messageRow(room, "Our poster").findViewById(R.id.media).getVisibility() == View.VISIBLE);
        // Once the message is sent the attachment list hides again.
        waitFor(() -> room.getView().findViewById(R.id.media_list).getVisibility() == View.GONE);

        messageRow(room, "Our poster").findViewById(R.id.media).performClick();
        // Tapping the photo in the message opens the image viewer with the next started intent.
        Intent viewer = ChurchStartTest.nextStartedActivity(activity);
        assertEquals(ChatImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Robolectric.buildActivity(ChatImageViewerActivity.class, viewer).setup();

        // The camera cell (first) has the camera app take a photo into the library: it is attached.
        room.getView().findViewById(R.id.addMediaButton).performClick();
        waitFor(() -> activity.findViewById(R.id.library_picker) != null && ((RecyclerView) activity.findViewById(R.id.library_picker)).getChildCount() > 0);
        ((RecyclerView) activity.findViewById(R.id.library_picker)).getChildAt(0).performClick();
        // Tapping the camera cell starts an image capture for a result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture comes back OK with no data intent, and the photo must still be attached.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> room.getView().findViewById(R.id.media_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void libraryAccessGrantedFromThePickerListsTheLibrary() throws Exception {
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));
        ChatsActivity activity = (ChatsActivity) room.requireActivity();
        Library.photo = new File(activity.getCacheDir(), "poster.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", Library.photo);
        Robolectric.setupContentProvider(Library.class, MediaStore.AUTHORITY);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        // Without access the picker holds the camera cell alone; the user grants access from its button.
        room.getView().findViewById(R.id.addMediaButton).performClick();
        // Without library access the picker shows a request button next to the camera cell.
        waitFor(() -> activity.findViewById(R.id.request_library_access) != null);
        activity.findViewById(R.id.request_library_access).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        RecyclerView library = activity.findViewById(R.id.library_picker);
        waitFor(() -> {
            library.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            library.layout(0, 0, 480, 800);
            // Two cells once access is granted: the camera cell and the one photo.
            return library.getChildCount() == 2;
        });
        // The access prompt hides once the library can be read.
        assertEquals(View.GONE, activity.findViewById(R.id.library_access_layout).getVisibility());
    }

    /** The device's media library (MediaStore) with one photo, as the picker and the upload query it. */
    public static class Library extends ContentProvider {
        /**
         * The photo file every query returns; each test sets it before registering the provider.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the columns the caller asked for, and each row must have that many
            // values or MatrixCursor throws.
            MatrixCursor c = new MatrixCursor(projection);
            // A query asking for the DATA column gets the file path alone; any other query gets a
            // six-value row whose last two values are the file's size and its JPEG type.
            if (Arrays.asList(projection).contains(MediaStore.MediaColumns.DATA))
                c.addRow(new Object[]{photo.getPath()});
            else
                c.addRow(new Object[]{1L, photo.getName(), 1L, null, photo.length(), "image/jpeg"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Each insert returns the given URI with id 2 appended and stores nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 2); }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Times with six fraction digits and an offset, such as T10:20:30.123456Z for a zero offset;
     * ZonedDateTime.parse reads them back.
     */
    private static final DateTimeFormatter MICROS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX");
}

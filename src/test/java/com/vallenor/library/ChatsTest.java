package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.features.common.chats.ChatsActivity;
import com.vallenor.library.features.groupchats.ChatsListFragment;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.stubs.server.Store;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.vallenor.library.features.groupchats.ChatRoomFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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
    }

    /** The home church with the user logged in and its people profile in. */
    static ChurchActivity startLoggedIn(String email) throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        THubUtils hub = LibApplication.getInstance().getTHubUtils();
        hub.loginWithEmailPasswordAsync(null, email, Store.PASSWORD).get();
        waitFor(() -> hub.getUser() != null && hub.getUser().getPeopleUserId() != null);
        return church;
    }

    static ChatsActivity openMessages(ChurchActivity church) {
        church.selectArea(church.getChurch().getAreaById("chats"), null);
        Intent next = ChurchStartTest.nextStartedActivity(church);
        assertEquals(ChatsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
    }

    static Fragment content(ChatsActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void messagesListShowsTheMembersChatsWithUnreadMarks() throws Exception {
        ChatsActivity chats = openMessages(startLoggedIn(Store.TEST_EMAIL));
        assertTrue(content(chats) instanceof ChatsListFragment);

        RecyclerView list = chats.findViewById(R.id.chats_list);
        waitFor(() -> list.getChildCount() > 0);
        // Only the group the test user belongs to; its last message is not read yet.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Young Adults", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadMessages).getVisibility());
    }

    /**
     * Another member of the chat: signed in over the chat service's HTTP API and connected to the
     * Pusher stand-in with a plain pusher-java-client, recording the events of the group's chat.
     */
    static final class OtherUser implements PrivateChannelEventListener {
        final OkHttpClient http = new OkHttpClient();
        final String token;
        final Pusher pusher;
        final PrivateChannel channel;
        final List<PusherEvent> events = new CopyOnWriteArrayList<>();
        volatile boolean subscribed;

        OtherUser(String email, String chatId) throws Exception {
            token = new JSONObject(call("POST", server.getBaseUrl() + "/hub/api/v1/auth/login",
                    new JSONObject().put("email", email).put("password", Store.PASSWORD))).getString("token");
            String[] address = server.getPusher().getAddress().split(":");
            PusherOptions options = new PusherOptions().setHost(address[0]).setWsPort(Integer.parseInt(address[1])).setUseTLS(false)
                    .setAuthorizer((channel, socketId) -> call("POST", chatApi("pusher/auth"),
                            new JSONObject().put("channel_name", channel).put("socket_id", socketId)));
            pusher = new Pusher("YOUR_PUSHER_APP_KEY", options);
            pusher.connect();
            channel = pusher.subscribePrivate("private-chat-" + chatId, this,
                    "new_message", "message_reaction", "deleted_message", "client-typing_activity");
            waitFor(() -> subscribed);
        }

        static String chatApi(String path) {
            return server.getBaseUrl() + "/chat/v1/organizations/" + Store.ORG_ID + "/" + path;
        }

        String call(String method, String url, JSONObject body) {
            try {
                Request.Builder b = new Request.Builder().url(url);
                if (token != null) b.header("Authorization", "Bearer " + token);
                b.method(method, body == null ? null : RequestBody.create(body.toString(), MediaType.get("application/json")));
                try (okhttp3.Response r = http.newCall(b.build()).execute()) {
                    return r.body().string();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** The data of the first event of that name whose data contains the text. */
        JSONObject event(String name, String text) throws Exception {
            waitFor(() -> events.stream().anyMatch(e -> e.getEventName().equals(name) && e.getData().contains(text)));
            return new JSONObject(events.stream().filter(e -> e.getEventName().equals(name) && e.getData().contains(text))
                    .findFirst().get().getData());
        }

        void close() {
            pusher.disconnect();
        }

        @Override public void onEvent(PusherEvent event) { events.add(event); }
        @Override public void onSubscriptionSucceeded(String channelName) { subscribed = true; }
        @Override public void onAuthenticationFailure(String message, Exception e) { }
    }

    private OtherUser other;

    @After
    public void closeOtherUser() {
        if (other != null) other.close();
    }

    /** The chat room of the member group, opened from the messages list. */
    static ChatRoomFragment openRoom(ChatsActivity list) {
        RecyclerView rows = list.findViewById(R.id.chats_list);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.chatCard).performClick();
        Intent next = ChurchStartTest.nextStartedActivity(list);
        assertEquals(Store.GROUP_MEMBER, next.getStringExtra(LibApplication.XTRA_ENTRY_ID));
        ChatsActivity room = Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
        ChatRoomFragment fragment = (ChatRoomFragment) content(room);
        waitFor(() -> messageRow(fragment, "See you all on Wednesday.") != null);
        return fragment;
    }

    static RecyclerView messages(ChatRoomFragment room) {
        return room.getView().findViewById(R.id.messages_list);
    }

    /** The shown row of the message with this text, or null. */
    static View messageRow(ChatRoomFragment room, String text) {
        RecyclerView list = messages(room);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.message);
            if (message != null && message.getVisibility() == View.VISIBLE && message.getText().toString().contains(text))
                return list.getChildAt(i);
        }
        return null;
    }

    static Map<String, Object> lastStoredMessage() {
        synchronized (server.getStore()) {
            List<Map<String, Object>> all = server.getStore().chats.get(Store.GROUP_MEMBER).messages;
            return all.get(all.size() - 1);
        }
    }

    @Test
    public void aMessageWithAMentionReachesTheServerAndTheOtherMember() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));

        EditText input = room.getView().findViewById(R.id.text_input);
        input.requestFocus();
        input.append("Thanks ");
        input.append("@");
        RecyclerView mentions = room.getView().findViewById(R.id.mentionsRecyclerView);
        waitFor(() -> mentions.getAdapter().getItemCount() > 0);
        mentions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mentions.layout(0, 0, 480, 800);
        View mary = null;
        for (int i = 0; i < mentions.getChildCount(); i++)
            if (((TextView) mentions.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("Mary Leader"))
                mary = mentions.getChildAt(i);
        mary.performClick();
        input.append("see you");
        room.getView().findViewById(R.id.send_button).performClick();

        JSONObject received = other.event("new_message", "see you");
        assertEquals(Store.TEST_USER_ID, received.getString("user_id"));
        assertEquals(Store.LEADER_USER_ID, received.getJSONArray("mentions").getString(0));
        assertTrue(received.getString("text_message"), received.getString("text_message").contains("@____" + Store.LEADER_USER_ID + "____@"));
        assertEquals(received.getString("id"), lastStoredMessage().get("id"));
        // The own copy loses its sending mark once the server has it.
        waitFor(() -> messageRow(room, "see you") != null && messageRow(room, "see you").findViewById(R.id.sendingMessageProgressBar).getVisibility() == View.GONE);
    }

    @Test
    public void reactionsAndALeadersDeleteShowForBothMembers() throws Exception {
        other = new OtherUser(Store.TEST_EMAIL, Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn("leader@example.com")));

        // A message of the other member arrives over Pusher.
        other.call("POST", OtherUser.chatApi("chats/" + Store.GROUP_MEMBER + "/messages"),
                new JSONObject().put("data", new JSONObject().put("text_message", "Please remove this")));
        waitFor(() -> messageRow(room, "Please remove this") != null);

        // The leader reacts with the popup.
        View row = messageRow(room, "Please remove this");
        long t = SystemClock.uptimeMillis();
        row.findViewById(R.id.newEmojiButton).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        room.getView().findViewById(R.id.emoji4).performClick();
        JSONObject reacted = other.event("message_reaction", "Please remove this");
        assertEquals("\uD83D\uDC4D", reacted.getJSONArray("reactions").getJSONObject(0).getString("emoji"));
        assertEquals(Store.LEADER_USER_ID, reacted.getJSONArray("reactions").getJSONObject(0).getJSONArray("user_ids").getString(0));
        waitFor(() -> {
            View r = messageRow(room, "Please remove this");
            ViewGroup chips = r == null ? null : r.findViewById(R.id.emojiContainer);
            return chips != null && chips.getChildCount() == 1 && ((TextView) chips.getChildAt(0)).getText().toString().equals("\uD83D\uDC4D 1");
        });

        // The leader deletes it from the long-press menu.
        messageRow(room, "Please remove this").performLongClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        JSONObject deleted = other.event("deleted_message", Store.GROUP_MEMBER);
        assertEquals(reacted.getString("id"), deleted.getString("id"));
        waitFor(() -> messageRow(room, "Please remove this") == null);
        assertTrue(server.getStore().chats.get(Store.GROUP_MEMBER).messages.stream().noneMatch(m -> m.get("id").equals(deleted.optString("id"))));
    }

    @Test
    public void typingShowsForTheOtherMember() throws Exception {
        other = new OtherUser("leader@example.com", Store.GROUP_MEMBER);
        ChatRoomFragment room = openRoom(openMessages(startLoggedIn(Store.TEST_EMAIL)));

        other.channel.trigger("client-typing_activity", new JSONObject().put("chat_id", Store.GROUP_MEMBER)
                .put("user_id", Store.LEADER_USER_ID).put("timestamp", JSONObject.NULL).put("startedTyping", true).toString());
        TextView typing = room.getView().findViewById(R.id.typing);
        waitFor(() -> typing.getText().toString().equals("Mary Leader is typing..."));

        // And the other way: focusing the input tells the other member.
        room.getView().findViewById(R.id.text_input).requestFocus();
        JSONObject started = other.event("client-typing_activity", Store.TEST_USER_ID);
        assertTrue(started.getBoolean("startedTyping"));
    }
}

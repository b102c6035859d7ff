// Stand-in for the church backend (test/development only): everything the server is sent, kept
// in memory (accounts, profiles, app data, devices, subscriptions, groups, chats), and the seed;
// the Pusher events and chat pushes of what is stored go to the event and push sinks.
package com.vallenor.stubs.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.vallenor.stubs.server.Json.obj;

public class Store {

    /** The sample church, its organization and its campuses. */
    public static final String CHURCH_ID = "1000";
    public static final String ORG_ID = "org-1000";
    public static final String[] CAMPUS_IDS = {"1001", "1002"};

    /** Seeded accounts (all with password secret123). */
    public static final String TEST_EMAIL = "test@example.com";
    public static final String PASSWORD = "secret123";
    public static final String TEST_USER_ID = "u-100";
    public static final String LEADER_USER_ID = "u-101";
    public static final String MEMBER_USER_ID = "u-102";

    /** Seeded groups: one the test user belongs to, one public to join, one private to request. */
    public static final String GROUP_MEMBER = "g-1";
    public static final String GROUP_PUBLIC = "g-2";
    public static final String GROUP_PRIVATE = "g-3";
    /** The chat of the live stream (in-app livestream chat). */
    public static final String LIVESTREAM_CHAT = "ls-chat-1";

    private static final DateTimeFormatter MICROS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX");
    private static final DateTimeFormatter MILLIS_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter MILLIS_Z = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private final AtomicLong counter = new AtomicLong(1);

    public static final class Account {
        public final String id;
        public String email;
        public String password;
        /** The people profile, as PeopleProfileUserDTO JSON names. */
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public String avatarColor;
        /** The backed-up app data (the appData value as sent, a JSON string). */
        public Object appData;

        Account(String id, String email, String password, String first, String last, String color) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.avatarColor = color;
            profile.put("id", id);
            profile.put("first_name", first);
            profile.put("last_name", last);
            profile.put("email_address", email);
        }

        public String firstName() {
            return (String) profile.get("first_name");
        }

        public String lastName() {
            return (String) profile.get("last_name");
        }
    }

    public static final class Group {
        public final String id;
        public String name;
        public String description;
        public String imagePath;
        public String access; // public / private
        public String status = "open";
        public boolean hasChat = true;
        public Map<String, Object> meeting;
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> leaders = new LinkedHashSet<>();
        public final List<Map<String, Object>> events = new ArrayList<>();

        Group(String id, String name, String description, String access) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.access = access;
        }
    }

    public static final class JoinRequest {
        public final String id, groupId, userId, createdAt;

        JoinRequest(String id, String groupId, String userId, String createdAt) {
            this.id = id;
            this.groupId = groupId;
            this.userId = userId;
            this.createdAt = createdAt;
        }
    }

    public static final class Chat {
        public final String id;
        public final String type;
        /** Messages as AppsChatsMessageDTO JSON, oldest first. */
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** Last read message id per user. */
        public final Map<String, String> lastRead = new LinkedHashMap<>();
        public final Map<String, String> lastReadAt = new LinkedHashMap<>();

        Chat(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    public final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
    public final Map<String, Account> accountsById = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    /** Apps devices by push token: the last ping body plus "badge". */
    public final Map<String, Map<String, Object>> appsDevices = new LinkedHashMap<>();
    /** Notification devices by device id: app_id, fcm_token, app_package. */
    public final Map<String, Map<String, Object>> notificationDevices = new LinkedHashMap<>();
    /** Subscriptions by device id, then by subscription id (NotificationsSubscriptionItemDTO JSON). */
    public final Map<String, Map<String, Map<String, Object>>> subscriptions = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, JoinRequest> joinRequests = new LinkedHashMap<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>();
    /** Uploaded files by name: [content type, bytes]. */
    public final Map<String, Object[]> media = new LinkedHashMap<>();
    /** Feeds put in place of data/churches/<id>/feeds/<feed>.xml, by "<id>/<feed>" (e.g. "1000/recent"). */
    public final Map<String, String> feeds = new ConcurrentHashMap<>();
    /** Donor accounts created (AppsUserDataCreateAccountBodyDTO JSON). */
    public final List<Map<String, Object>> donorAccounts = new ArrayList<>();

    /** Receives the real-time events (Pusher) for what is stored; see ChatsHandlers. */
    public interface EventSink {
        void trigger(String channel, String event, String dataJson);
    }

    public volatile EventSink eventSink;

    /** Receives the push messages (FCM data) the notifications service sends to a device's token. */
    public interface PushSink {
        void push(String fcmToken, Map<String, String> data);
    }

    public volatile PushSink pushSink;

    Store() {
        seed();
    }

    private void seed() {
        addAccount(new Account(TEST_USER_ID, TEST_EMAIL, PASSWORD, "Test", "User", "#3F88C5"));
        addAccount(new Account(LEADER_USER_ID, "leader@example.com", PASSWORD, "Mary", "Leader", "#D72638"));
        addAccount(new Account(MEMBER_USER_ID, "john@example.com", PASSWORD, "John", "Member", "#1B998B"));
        Account test = accountsById.get(TEST_USER_ID);
        test.profile.put("phone", obj("number", "5550100", "country_code", "US"));
        test.profile.put("gender", "male");
        test.profile.put("address", obj("line_one", "1 Church Street", "line_two", null, "city", "Springfield",
                "state", "IL", "post_code", "62701", "country_code", "US"));
        test.profile.put("date_of_birth", "1990-04-12");

        Group g1 = new Group(GROUP_MEMBER, "Young Adults", "Young adults meeting for study and fellowship.", "public");
        g1.meeting = obj("day_of_week", "wednesday", "time", "19:00:00", "frequency", "weekly");
        g1.imagePath = "/media/image.png";
        g1.members.add(LEADER_USER_ID);
        g1.members.add(TEST_USER_ID);
        g1.members.add(MEMBER_USER_ID);
        g1.leaders.add(LEADER_USER_ID);
        Group g2 = new Group(GROUP_PUBLIC, "Prayer Team", "We pray for the requests of the church.", "public");
        g2.meeting = obj("day_of_week", "monday", "time", "18:30:00", "frequency", "weekly");
        g2.members.add(LEADER_USER_ID);
        g2.members.add(MEMBER_USER_ID);
        g2.leaders.add(LEADER_USER_ID);
        Group g3 = new Group(GROUP_PRIVATE, "Worship Band", "Musicians and singers of the Sunday service.", "private");
        g3.meeting = obj("day_of_week", "thursday", "time", "20:00:00", "frequency", "weekly");
        g3.members.add(LEADER_USER_ID);
        g3.leaders.add(LEADER_USER_ID);
        for (Group g : new Group[]{g1, g2, g3}) {
            groups.put(g.id, g);
            chats.put(g.id, new Chat(g.id, "groups"));
        }
        chats.put(LIVESTREAM_CHAT, new Chat(LIVESTREAM_CHAT, "livestreams"));

        Instant t = Instant.now().minusSeconds(3600);
        addMessage(chats.get(GROUP_MEMBER), LEADER_USER_ID, "Welcome to the Young Adults chat!", null, null, t);
        addMessage(chats.get(GROUP_MEMBER), MEMBER_USER_ID, "See you all on Wednesday.", null, null, t.plusSeconds(600));
        addMessage(chats.get(GROUP_PUBLIC), LEADER_USER_ID, "Prayer requests for this week, please.", null, null, t.plusSeconds(900));
        addMessage(chats.get(LIVESTREAM_CHAT), MEMBER_USER_ID, "Good morning everyone!", null, null, t.plusSeconds(1200));
        // The test user has read the first message of its group only: one unread.
        Chat c = chats.get(GROUP_MEMBER);
        c.lastRead.put(TEST_USER_ID, (String) c.messages.get(0).get("id"));
        c.lastReadAt.put(TEST_USER_ID, (String) c.messages.get(0).get("created_at"));
    }

    void addAccount(Account a) {
        accountsByEmail.put(a.email.toLowerCase(), a);
        accountsById.put(a.id, a);
    }

    String nextId(String prefix) {
        return prefix + counter.getAndIncrement();
    }

    String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    static String micros(Instant t) {
        return MICROS.format(t.atOffset(ZoneOffset.UTC));
    }

    static String rfc3339(Instant t) {
        return MILLIS_Z.format(t.atOffset(ZoneOffset.UTC));
    }

    /** GroupMemberDTO / AppsUserDTO JSON of a user. */
    Map<String, Object> member(String userId, Group group) {
        Account a = accountsById.get(userId);
        Map<String, Object> m = obj("id", userId,
                "first_name", a != null ? a.firstName() : null,
                "last_name", a != null ? a.lastName() : null,
                "avatar_image", a != null ? a.profile.get("avatar_image") : null,
                "avatar_color", a != null ? a.avatarColor : "#FFFFFF");
        if (group != null) m.put("is_leader", group.leaders.contains(userId));
        return m;
    }

    Map<String, Object> addMessage(Chat chat, String userId, String text, List<Object> media, List<Object> mentions, Instant at) {
        Map<String, Object> m = obj("id", nextId("m-"), "organization_id", ORG_ID, "chat_id", chat.id, "user_id", userId,
                "text_message", text, "event", null, "media", media, "mentions", mentions, "replay_to", null,
                "reactions", new ArrayList<>(), "created_at", micros(at), "updated_at", null);
        chat.messages.add(m);
        return m;
    }

    /** A group event (GroupEventDTO JSON), recorded on the group and as a chat line. */
    void addGroupEvent(Group g, String action, String byUserId, String toUserId, Map<String, Object> values) {
        Map<String, Object> details = obj("action", action, "action_by", member(byUserId, g),
                "action_to", toUserId != null ? member(toUserId, g) : null, "values", values != null ? values : obj());
        Instant now = Instant.now();
        g.events.add(obj("id", nextId("e-"), "details", details, "created_at", rfc3339(now)));
        Chat chat = chats.get(g.id);
        if (chat != null) {
            Map<String, Object> m = addMessage(chat, byUserId, null, null, null, now);
            m.put("event", details);
            trigger("private-chat-" + chat.id, "new_message", m);
        }
    }

    /**
     * The pushes of a chat message: "message" to the devices subscribed to the chat's messages
     * channel, "mention" to those subscribed to a mentioned user's mentions channel, each while the
     * subscription is valid (valid_from / valid_until), never to the author's own devices.
     */
    void pushChatMessage(Chat chat, Map<String, Object> m) {
        PushSink sink = pushSink;
        if (sink == null) return;
        String base = "app/org/" + ORG_ID + "/system/chats/client/" + chat.type + "/chat/" + chat.id + "/";
        List<Object> mentions = Json.list(m.get("mentions"));
        Instant now = Instant.now();
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : subscriptions.entrySet()) {
            Map<String, Object> device = notificationDevices.get(e.getKey());
            if (device == null || device.get("fcm_token") == null || m.get("user_id").equals(device.get("user_id"))) continue;
            String subtype = null;
            for (Map<String, Object> sub : e.getValue().values()) {
                String channel = String.valueOf(sub.get("channel"));
                Object from = sub.get("valid_from"), until = sub.get("valid_until");
                if ((from != null && ZonedDateTime.parse(from.toString()).toInstant().isAfter(now))
                        || (until != null && !ZonedDateTime.parse(until.toString()).toInstant().isAfter(now))) continue;
                if (channel.startsWith(base + "mentions/") && mentions != null && mentions.contains(channel.substring(base.length() + 9)))
                    subtype = "mention";
                else if (channel.equals(base + "messages") && subtype == null)
                    subtype = "message";
            }
            if (subtype == null) continue;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", "chat");
            data.put("subtype", subtype);
            data.put("organization_id", ORG_ID);
            data.put("client_type", chat.type);
            data.put("chat_id", chat.id);
            data.put("message_id", (String) m.get("id"));
            data.put("message_created_at", MILLIS_OFFSET.format(ZonedDateTime.parse((String) m.get("created_at"))));
            String token = device.get("fcm_token").toString();
            events.execute(() -> sink.push(token, data));
        }
    }

    /** Events are handed to the sink in order on one thread of their own, outside the store's lock. */
    private final java.util.concurrent.ExecutorService events = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-server-events");
        t.setDaemon(true);
        return t;
    });

    void trigger(String channel, String event, Object data) {
        EventSink sink = eventSink;
        if (sink == null) return;
        String json = Json.write(data);
        events.execute(() -> sink.trigger(channel, event, json));
    }
}

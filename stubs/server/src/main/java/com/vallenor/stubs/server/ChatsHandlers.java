// Stand-in for the church backend (test/development only): the chat service of the chat host
// (chats, messages oldest first, send, media upload, reactions, delete, read marks, search,
// Pusher channel and presence authorization). What it stores is also sent as Pusher events
// through Store.eventSink (new_message, message_reaction, deleted_message); new messages are
// pushed to the subscribed devices through Store.pushSink.
package com.vallenor.stubs.server;

import com.vallenor.stubs.server.Store.Account;
import com.vallenor.stubs.server.Store.Chat;
import com.vallenor.stubs.server.Store.Group;
import com.vallenor.stubs.server.StubServer.Request;
import com.vallenor.stubs.server.StubServer.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static com.vallenor.stubs.server.Json.obj;
import static com.vallenor.stubs.server.UserHandlers.account;

final class ChatsHandlers {

    /** The app's Pusher key (PusherClient.APP_KEY) and the secret the auth signatures use. */
    static final String PUSHER_KEY = "YOUR_PUSHER_APP_KEY";
    /**
     * Pusher checks each auth signature against the secret of the app that the key names, so
     * signatures made with the fixed default here pass only if that app uses the same secret; the
     * system property replaces the default.
     */
    static final String PUSHER_SECRET = System.getProperty("vallenor.pusher.secret", "stub-pusher-secret");

    private static final String BASE = "/chat/v1/organizations/{org}";

    private final StubServer server;
    private final Store store;

    ChatsHandlers(StubServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    void register() {
        server.route("GET", BASE + "/chats", r -> call(r, false, (a, c) -> {
            String client = r.headers.getFirst("client");
            List<Object> list = new ArrayList<>();
            for (Chat each : store.chats.values())
                if ((client == null || client.equals(each.type)) && canRead(a, each)) list.add(chatDto(each, a));
            int limit = intQuery(r, "limit", 100);
            return Response.json(obj("data", list.subList(0, Math.min(limit, list.size())), "error", null, "message", null));
        }));
        server.route("GET", BASE + "/chats/{chatId}", r -> call(r, true, (a, c) ->
                Response.json(obj("data", chatDto(c, a), "error", null, "message", null))));
        server.route("GET", BASE + "/chats/{chatId}/messages", r -> call(r, true, (a, c) -> messages(r, c)));
        server.route("POST", BASE + "/chats/{chatId}/messages", r -> call(r, true, (a, c) -> send(r, a, c)));
        server.route("POST", BASE + "/chats/{chatId}/messages/{messageId}/reactions", r -> call(r, true, (a, c) -> react(r, a, c)));
        server.route("DELETE", BASE + "/chats/{chatId}/messages/{messageId}", r -> call(r, true, (a, c) -> delete(r, a, c)));
        server.route("PUT", BASE + "/chats/{chatId}/read/{messageId}", r -> call(r, true, (a, c) -> {
            Map<String, Object> m = find(c, r.p("messageId"));
            if (m == null) return Response.json(404, obj("error", "message_not_found", "result", null, "message", "No such message."));
            c.lastRead.put(a.id, r.p("messageId"));
            c.lastReadAt.put(a.id, Store.micros(Instant.now()));
            return Response.json(obj("error", null, "result", "success", "message", null));
        }));
        server.route("POST", BASE + "/chats/{chatId}/media", r -> call(r, true, (a, c) -> upload(r, a, c)));
        server.route("GET", BASE + "/messages/search", r -> call(r, false, (a, c) -> {
            String text = r.query.getOrDefault("text", "").toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Chat each : store.chats.values()) {
                if (!canRead(a, each)) continue;
                for (Map<String, Object> m : each.messages) {
                    Object t = m.get("text_message");
                    if (t != null && t.toString().toLowerCase().contains(text)) list.add(m);
                }
            }
            int limit = intQuery(r, "limit", 100);
            return Response.json(obj("data", list.subList(0, Math.min(limit, list.size())), "error", null, "message", null));
        }));
        server.route("POST", BASE + "/pusher/auth", r -> pusherAuth(r, false));
        server.route("POST", BASE + "/pusher/presence/auth", r -> pusherAuth(r, true));
    }

    private interface ChatCall {
        Response run(Account a, Chat c) throws Exception;
    }

    private Response call(Request r, boolean needChat, ChatCall call) throws Exception {
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return UserHandlers.unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return UserHandlers.wrongOrg(r);
            Chat c = needChat ? store.chats.get(r.p("chatId")) : null;
            if (needChat && c == null) return Response.error(404, "chat_not_found", "This chat does not exist.");
            if (needChat && !canRead(a, c)) return Response.error(403, "forbidden", "You are not a member of this chat.");
            return call.run(a, c);
        }
    }

    /** Group chats are for the group's members; live stream chats for every signed-in user. */
    private boolean canRead(Account a, Chat c) {
        if (!"groups".equals(c.type)) return true;
        Group g = store.groups.get(c.id);
        return g != null && g.hasChat && g.members.contains(a.id);
    }

    private boolean isModerator(Account a, Chat c) {
        Group g = store.groups.get(c.id);
        return g != null ? g.leaders.contains(a.id) : Store.LEADER_USER_ID.equals(a.id);
    }

    private static int intQuery(Request r, String name, int def) {
        try {
            return Integer.parseInt(r.query.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    private static String channel(Chat c) {
        return ("groups".equals(c.type) ? "private-chat-" : c.type + "-chat-") + c.id;
    }

    /** AppsChatsChatDTO JSON for the user: last message, the user's read mark and unread count. */
    private Map<String, Object> chatDto(Chat c, Account a) {
        Map<String, Object> last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        String readId = c.lastRead.get(a.id);
        int unread = 0;
        boolean afterRead = readId == null;
        for (Map<String, Object> m : c.messages) {
            if (afterRead && !a.id.equals(m.get("user_id"))) unread++;
            if (m.get("id").equals(readId)) afterRead = true;
        }
        return obj("id", c.id, "type", c.type, "last_message", last, "last_message_read_at", c.lastReadAt.get(a.id),
                "unread_message_count", unread);
    }

    private static Map<String, Object> find(Chat c, String id) {
        for (Map<String, Object> m : c.messages) if (m.get("id").equals(id)) return m;
        return null;
    }

    private static Instant time(Map<String, Object> m) {
        return ZonedDateTime.parse(m.get("created_at").toString()).toInstant();
    }

    private static Instant param(Request r, String name) {
        String v = r.query.get(name);
        return v == null || v.isEmpty() ? null : ZonedDateTime.parse(v).toInstant();
    }

    /** Oldest first; before / after bound the times (the limit keeps the nearest ones), at finds one time. */
    private Response messages(Request r, Chat c) {
        Instant before = param(r, "before"), at = param(r, "at"), after = param(r, "after");
        int limit = intQuery(r, "limit", 100);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : c.messages) {
            Instant t = time(m);
            if (before != null && !t.isBefore(before)) continue;
            if (after != null && !t.isAfter(after)) continue;
            if (at != null && !t.equals(at)) continue;
            list.add(m);
        }
        if (list.size() > limit)
            list = after != null && before == null ? list.subList(0, limit) : list.subList(list.size() - limit, list.size());
        return Response.json(obj("data", list, "error", null, "message", null));
    }

    private Response send(Request r, Account a, Chat c) throws Exception {
        Map<String, Object> data = Json.map(r.json() != null ? r.json().get("data") : null);
        if (data == null) return Response.error(400, "bad_request", "data is required");
        Object text = data.get("text_message");
        List<Object> media = Json.list(data.get("media"));
        if ((text == null || text.toString().trim().isEmpty()) && (media == null || media.isEmpty()))
            return Response.error(422, "empty_message", "A message needs text or media.");
        Map<String, Object> m = store.addMessage(c, a.id, text != null ? text.toString() : null, media,
                Json.list(data.get("mentions")), Instant.now());
        c.lastRead.put(a.id, (String) m.get("id"));
        c.lastReadAt.put(a.id, (String) m.get("created_at"));
        store.pushChatMessage(c, m);
        store.trigger(channel(c), "new_message", m);
        return Response.json(obj("data", m, "error", null, "message", null));
    }

    /** Toggles the user's reaction with that emoji. */
    private Response react(Request r, Account a, Chat c) throws Exception {
        Map<String, Object> m = find(c, r.p("messageId"));
        if (m == null) return Response.error(404, "message_not_found", "No such message.");
        Map<String, Object> data = Json.map(r.json() != null ? r.json().get("data") : null);
        String emoji = Json.str(data, "emoji");
        if (emoji == null) return Response.error(400, "bad_request", "data.emoji is required");
        List<Object> reactions = Json.list(m.get("reactions"));
        Map<String, Object> reaction = null;
        for (Object o : reactions) if (emoji.equals(Json.str(Json.map(o), "emoji"))) reaction = Json.map(o);
        if (reaction == null) {
            reaction = obj("emoji", emoji, "user_ids", new ArrayList<>());
            reactions.add(reaction);
        }
        List<Object> users = Json.list(reaction.get("user_ids"));
        if (!users.remove(a.id)) users.add(a.id);
        if (users.isEmpty()) reactions.remove(reaction);
        m.put("updated_at", Store.micros(Instant.now()));
        store.trigger(channel(c), "message_reaction", m);
        return Response.json(obj("data", m, "error", null, "message", null));
    }

    private Response delete(Request r, Account a, Chat c) {
        Map<String, Object> m = find(c, r.p("messageId"));
        if (m == null) return Response.json(404, obj("error", "message_not_found", "result", null, "message", "No such message."));
        if (!a.id.equals(m.get("user_id")) && !isModerator(a, c))
            return Response.json(403, obj("error", "forbidden", "result", null, "message", "Only leaders can delete others' messages."));
        c.messages.remove(m);
        store.trigger(channel(c), "deleted_message", obj("id", m.get("id"), "chat_id", c.id));
        return Response.json(obj("error", null, "result", "success", "message", null));
    }

    /** multipart/form-data with the part "file": stored and served at /media/<name>. */
    private Response upload(Request r, Account a, Chat c) throws Exception {
        String ct = r.headers.getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return Response.error(400, "bad_request", "multipart/form-data expected");
        byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, boundary, headerEnd + 4);
            if (next < 0) break;
            if (headers.contains("name=\"file\"")) {
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                String ext = type.contains("gif") ? ".gif" : type.contains("png") ? ".png" : type.contains("mp4") ? ".mp4" : type.contains("jpeg") ? ".jpg" : ".bin";
                String name = "chat-" + c.id + "-" + store.nextId("") + ext;
                store.media.put(name, new Object[]{type, data});
                String url = r.base + "/media/" + name;
                Map<String, Object> meta = null;
                if (type.startsWith("image/")) {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                    if (img != null) meta = obj("width", (double) img.getWidth(), "height", (double) img.getHeight());
                }
                Map<String, Object> thumb = type.startsWith("image/")
                        ? obj("url", url, "type", type, "meta", meta)
                        : obj("url", r.base + "/media/video-thumbnail.png", "type", "image/png", "meta", obj("width", 64.0, "height", 64.0));
                return Response.json(obj("data", obj("source", "uploaded", "url", url, "type", type, "thumbnail", thumb, "meta", meta),
                        "error", null, "message", null));
            }
            pos = next;
        }
        return Response.error(400, "bad_request", "The part \"file\" is missing.");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Pusher's auth answer: {"auth":"key:HMAC-SHA256(secret, socket:channel[:channel_data])"[, "channel_data"]}. */
    private Response pusherAuth(Request r, boolean presence) throws Exception {
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return UserHandlers.unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return UserHandlers.wrongOrg(r);
            Map<String, Object> body = r.json();
            String channel = Json.str(body, "channel_name"), socket = Json.str(body, "socket_id");
            if (channel == null || socket == null) return Response.error(400, "bad_request", "channel_name and socket_id are required");
            if (presence) {
                if (!channel.equals("presence-" + Store.ORG_ID)) return Response.error(403, "forbidden", "Not this organization's presence channel.");
                String channelData = Json.write(obj("user_id", a.id, "user_info", obj("first_name", a.firstName(), "last_name", a.lastName())));
                return Response.text("application/json", Json.write(obj("auth", PUSHER_KEY + ":" + sign(socket + ":" + channel + ":" + channelData),
                        "channel_data", channelData)));
            }
            Chat c = channel.startsWith("private-chat-") ? store.chats.get(channel.substring("private-chat-".length())) : null;
            if (c == null) return Response.error(404, "chat_not_found", "No chat for channel " + channel);
            if (!canRead(a, c)) return Response.error(403, "forbidden", "You are not a member of this chat.");
            return Response.text("application/json", Json.write(obj("auth", PUSHER_KEY + ":" + sign(socket + ":" + channel))));
        }
    }

    static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(PUSHER_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}

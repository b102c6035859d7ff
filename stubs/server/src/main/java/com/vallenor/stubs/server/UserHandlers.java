// Stand-in for the church backend (test/development only): the user services — hub log-in,
// people profile, resources app data and donor accounts, apps users and devices, notifications
// devices and subscriptions. Accounts and what they are sent are kept in the Store.
package com.vallenor.stubs.server;

import com.vallenor.stubs.server.Store.Account;
import com.vallenor.stubs.server.StubServer.Request;
import com.vallenor.stubs.server.StubServer.Response;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vallenor.stubs.server.Json.obj;
import static com.vallenor.stubs.server.Json.str;

final class UserHandlers {

    private final StubServer server;
    private final Store store;

    UserHandlers(StubServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    void register() {
        server.route("POST", "/hub/api/v1/auth/login", this::login);
        server.route("GET", "/people/v1/organizations/{org}/profile/me", this::getMe);
        server.route("PUT", "/people/v1/organizations/{org}/profile/me", this::saveMe);
        server.route("POST", "/people/v1/organizations/{org}/profile/me/profile-image", this::profileImage);
        server.route("GET", "/resources/api/v1/user-data", this::getAppData);
        server.route("POST", "/resources/api/v1/user-data", this::saveAppData);
        server.route("POST", "/resources/api/v1/giving/donor-account", this::createAccount);
        server.route("GET", "/apps/v1/organizations/{org}/users", this::users);
        server.route("GET", "/apps/v1/organizations/{org}/users/{userId}", this::user);
        server.route("PUT", "/apps/v1/devices/{token}", this::ping);
        server.route("DELETE", "/apps/v1/devices/{token}/badge", this::clearBadge);
        server.route("POST", "/notifications/v1/apps/{appId}/devices", this::registerDevice);
        server.route("DELETE", "/notifications/v1/apps/{appId}/devices/{deviceId}", this::unregisterDevice);
        server.route("GET", "/notifications/v1/apps/{appId}/devices/{deviceId}/subscriptions", this::subscriptions);
        server.route("POST", "/notifications/v1/apps/{appId}/devices/{deviceId}/subscriptions", this::addSubscription);
        server.route("DELETE", "/notifications/v1/apps/{appId}/devices/{deviceId}/subscriptions/{subId}", this::deleteSubscription);
    }

    /** The account of the request's bearer token, or null. */
    static Account account(Store store, Request r) {
        String token = r.token();
        return token == null ? null : store.tokens.get(token);
    }

    static Response unauthorized() {
        return Response.error(401, "unauthorized", "A valid bearer token is required.");
    }

    static Response wrongOrg(Request r) {
        return Response.error(404, "not_found", "Unknown organization " + r.p("org"));
    }

    ////
    // Hub
    ////

    private Response login(Request r) throws Exception {
        Map<String, Object> body = r.json();
        String email = str(body, "email"), password = str(body, "password");
        synchronized (store) {
            Account a = email == null ? null : store.accountsByEmail.get(email.trim().toLowerCase());
            if (a == null || !a.password.equals(password))
                return Response.json(401, obj("token", null, "user", null, "error", "invalid_credentials",
                        "message", "The e-mail or password is not correct."));
            return Response.json(obj("token", store.newToken(a),
                    "user", obj("id", a.id, "first_name", a.firstName(), "last_name", a.lastName(), "email", a.email),
                    "error", null, "message", null));
        }
    }

    ////
    // People profile
    ////

    private Response getMe(Request r) {
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return Response.json(401, obj("data", null, "error", obj("error", "unauthorized", "errorDescription", "Log in first.")));
            if (!Store.ORG_ID.equals(r.p("org"))) return Response.json(404, obj("data", null, "error", obj("error", "not_found", "errorDescription", "Unknown organization")));
            return Response.json(obj("data", profile(a), "error", null));
        }
    }

    private Map<String, Object> profile(Account a) {
        Map<String, Object> p = new LinkedHashMap<>(a.profile);
        List<Object> groups = new ArrayList<>();
        for (Store.Group g : store.groups.values())
            if (g.members.contains(a.id)) groups.add(obj("id", g.id, "name", g.name, "description", g.description));
        p.put("groups", groups);
        return p;
    }

    private Response saveMe(Request r) throws Exception {
        Map<String, Object> body = r.json();
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return wrongOrg(r);
            Map<String, Object> data = Json.map(body != null ? body.get("data") : null);
            if (data == null) return Response.json(400, obj("data", null, "message", "The body has no data.", "errors", List.of()));
            List<Object> errors = new ArrayList<>();
            Object email = data.get("email_address");
            if (email != null && !email.toString().contains("@"))
                errors.add(obj("name", "email_address", "code", "invalid", "value", email.toString(), "in", "body", "type", "string", "format", "email"));
            if (!errors.isEmpty()) return Response.json(422, obj("data", null, "message", "Some fields are not valid.", "errors", errors));
            for (Map.Entry<String, Object> e : data.entrySet()) {
                if ("id".equals(e.getKey()) || "groups".equals(e.getKey())) continue;
                a.profile.put(e.getKey(), e.getValue());
            }
            if (email != null && !email.toString().equalsIgnoreCase(a.email)) {
                store.accountsByEmail.remove(a.email.toLowerCase());
                a.email = email.toString();
                store.accountsByEmail.put(a.email.toLowerCase(), a);
            }
            return Response.json(obj("data", profile(a), "message", null, "errors", null));
        }
    }

    private Response profileImage(Request r) throws Exception {
        Map<String, Object> body = r.json();
        String image = str(Json.map(body != null ? body.get("data") : null), "image");
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return unauthorized();
            if (image == null || !image.startsWith("data:") || !image.contains(";base64,"))
                return Response.json(400, obj("data", null, "message", "data.image must be a base64 data URI.", "errors", null));
            String type = image.substring(5, image.indexOf(';'));
            byte[] bytes = Base64.getMimeDecoder().decode(image.substring(image.indexOf(",") + 1));
            String name = "avatar-" + a.id + "-" + store.nextId("") + (type.contains("png") ? ".png" : ".jpg");
            store.media.put(name, new Object[]{type, bytes});
            a.profile.put("avatar_image", r.base + "/media/" + name);
            return Response.json(obj("data", profile(a), "message", null, "errors", null));
        }
    }

    ////
    // Resources: app data and donor account
    ////

    private Response getAppData(Request r) {
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return Response.json(401, obj("success", false, "data", null, "error", obj("error", "unauthorized", "errorDescription", "Log in first.")));
            if (a.appData == null)
                return Response.json(404, obj("success", false, "data", null, "error", obj("error", "not_found", "errorDescription", "No app data saved for this user.")));
            return Response.json(obj("success", true, "data", obj("appData", a.appData), "error", null));
        }
    }

    private Response saveAppData(Request r) throws Exception {
        Map<String, Object> body = r.json();
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return Response.json(401, obj("success", false, "data", null, "error", obj("error", "unauthorized", "errorDescription", "Log in first.")));
            if (body == null || !body.containsKey("appData"))
                return Response.json(400, obj("success", false, "data", null, "error", obj("error", "bad_request", "errorDescription", "appData is missing.")));
            a.appData = body.get("appData");
            return Response.json(obj("success", true, "data", obj("appData", a.appData), "error", null));
        }
    }

    /** Creates the hub account (and its donor account): it can log in at once. */
    private Response createAccount(Request r) throws Exception {
        Map<String, Object> b = r.json();
        String email = str(b, "email"), password = str(b, "password"), first = str(b, "first_name"), last = str(b, "last_name");
        synchronized (store) {
            if (email == null || !email.contains("@") || password == null || password.length() < 6 || first == null || last == null)
                return Response.json(422, obj("success", false, "message", "First name, last name, a valid e-mail and a password of 6 characters or more are required.", "data", null));
            if (store.accountsByEmail.containsKey(email.trim().toLowerCase()))
                return Response.json(409, obj("success", false, "message", "An account with this e-mail already exists.", "data", null));
            Account a = new Account(store.nextId("u-"), email.trim(), password, first, last, "#7768AE");
            store.addAccount(a);
            store.donorAccounts.add(b);
            return Response.json(obj("success", true, "message", null, "data", obj("status", "success")));
        }
    }

    ////
    // Apps users
    ////

    private Response users(Request r) {
        synchronized (store) {
            if (account(store, r) == null) return unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return wrongOrg(r);
            List<Object> list = new ArrayList<>();
            String ids = r.query.get("ids"), search = r.query.get("search");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    if (store.accountsById.containsKey(id.trim())) list.add(appsUser(id.trim()));
                }
            } else {
                String q = search == null ? "" : search.trim().toLowerCase();
                for (Account a : store.accountsById.values()) {
                    String name = (a.firstName() + " " + a.lastName()).toLowerCase();
                    if (name.contains(q) || a.email.toLowerCase().contains(q)) list.add(appsUser(a.id));
                }
            }
            return Response.json(obj("data", list, "error", null, "message", null));
        }
    }

    private Response user(Request r) {
        synchronized (store) {
            if (account(store, r) == null) return unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return wrongOrg(r);
            if (!store.accountsById.containsKey(r.p("userId")))
                return Response.json(404, obj("data", null, "error", "not_found", "message", "No user " + r.p("userId")));
            return Response.json(obj("data", appsUser(r.p("userId")), "error", null, "message", null));
        }
    }

    private Map<String, Object> appsUser(String id) {
        Map<String, Object> m = store.member(id, null);
        m.put("thub_user_id", id);
        return m;
    }

    ////
    // Apps devices
    ////

    private Response ping(Request r) throws Exception {
        Map<String, Object> body = r.json();
        synchronized (store) {
            if (body == null || str(body, "app_package") == null) return Response.error(400, "bad_request", "app_package is required");
            Map<String, Object> d = store.appsDevices.computeIfAbsent(r.p("token"), k -> new LinkedHashMap<>(obj("badge", 0L)));
            d.putAll(body);
            d.put("last_ping", Instant.now().toString());
            return Response.json(obj("data", d, "error", null, "message", null));
        }
    }

    private Response clearBadge(Request r) {
        synchronized (store) {
            Map<String, Object> d = store.appsDevices.computeIfAbsent(r.p("token"), k -> new LinkedHashMap<>());
            d.put("badge", 0L);
            return Response.json(obj("data", d, "error", null, "message", null));
        }
    }

    ////
    // Notifications
    ////

    private Response registerDevice(Request r) throws Exception {
        Map<String, Object> body = r.json();
        synchronized (store) {
            String fcm = str(body, "fcm_token");
            if (fcm == null) return Response.error(400, "bad_request", "fcm_token is required");
            String deviceId = null;
            for (Map.Entry<String, Map<String, Object>> e : store.notificationDevices.entrySet())
                if (fcm.equals(e.getValue().get("fcm_token")) && r.p("appId").equals(e.getValue().get("app_id"))) deviceId = e.getKey();
            if (deviceId == null) {
                deviceId = store.nextId("d-");
                store.notificationDevices.put(deviceId, new LinkedHashMap<>());
                store.subscriptions.put(deviceId, new LinkedHashMap<>());
            }
            Map<String, Object> d = store.notificationDevices.get(deviceId);
            d.putAll(body);
            d.put("app_id", r.p("appId"));
            Account a = account(store, r);
            d.put("user_id", a != null ? a.id : null);
            return Response.json(obj("data", obj("device_id", deviceId), "error", null, "message", null));
        }
    }

    private Response unregisterDevice(Request r) {
        synchronized (store) {
            if (store.notificationDevices.remove(r.p("deviceId")) == null) return Response.error(404, "not_found", "Unknown device");
            store.subscriptions.remove(r.p("deviceId"));
            return Response.json(obj("data", null, "error", null, "message", "Device removed"));
        }
    }

    private Response subscriptions(Request r) {
        synchronized (store) {
            Map<String, Map<String, Object>> subs = store.subscriptions.get(r.p("deviceId"));
            if (subs == null) return Response.error(404, "not_found", "Unknown device");
            String prefix = r.query.get("channel_prefix");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : subs.values())
                if (prefix == null || s.get("channel").toString().startsWith(prefix)) list.add(s);
            return Response.json(obj("data", list, "error", null, "message", null));
        }
    }

    private Response addSubscription(Request r) throws Exception {
        Map<String, Object> data = Json.map(r.json() != null ? r.json().get("data") : null);
        synchronized (store) {
            Map<String, Map<String, Object>> subs = store.subscriptions.get(r.p("deviceId"));
            if (subs == null) return Response.error(404, "not_found", "Unknown device");
            String channel = str(data, "name");
            if (channel == null) return Response.error(400, "bad_request", "data.name is required");
            String now = Store.micros(Instant.now());
            Map<String, Object> sub = null;
            for (Map<String, Object> s : subs.values()) if (channel.equals(s.get("channel"))) sub = s;
            if (sub == null) {
                String id = store.nextId("s-");
                sub = obj("id", id, "device_id", r.p("deviceId"), "channel", channel, "app_id", r.p("appId"),
                        "valid_from", null, "valid_until", null, "created_at", now, "updated_at", now);
                subs.put(id, sub);
            }
            sub.put("valid_from", data.get("start_time"));
            sub.put("valid_until", data.get("end_time"));
            sub.put("updated_at", now);
            return Response.json(obj("data", sub, "error", null, "message", null));
        }
    }

    private Response deleteSubscription(Request r) {
        synchronized (store) {
            Map<String, Map<String, Object>> subs = store.subscriptions.get(r.p("deviceId"));
            Map<String, Object> removed = subs == null ? null : subs.remove(r.p("subId"));
            if (removed == null) return Response.error(404, "not_found", "Unknown subscription");
            return Response.json(obj("data", removed, "error", null, "message", "Subscription removed"));
        }
    }
}

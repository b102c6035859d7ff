// Stand-in for the church backend (test/development only): the groups service of the apps host
// (list, detail, events, join / request, leave, update, join requests, approve / deny).
package com.vallenor.stubs.server;

import com.vallenor.stubs.server.Store.Account;
import com.vallenor.stubs.server.Store.Group;
import com.vallenor.stubs.server.Store.JoinRequest;
import com.vallenor.stubs.server.StubServer.Request;
import com.vallenor.stubs.server.StubServer.Response;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.vallenor.stubs.server.Json.obj;
import static com.vallenor.stubs.server.UserHandlers.account;

final class GroupsHandlers {

    private static final String BASE = "/apps/v1/organizations/{org}/groups";

    private final StubServer server;
    private final Store store;

    GroupsHandlers(StubServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    void register() {
        server.route("GET", BASE, r -> call(r, false, (a, g) -> {
            List<Object> list = new ArrayList<>();
            for (Group each : store.groups.values()) list.add(dto(each, a, r));
            return Response.json(obj("data", list, "error", null, "message", null));
        }));
        server.route("GET", BASE + "/requests", r -> call(r, false, (a, g) -> {
            String only = r.query.get("group_id");
            List<Object> list = new ArrayList<>();
            for (JoinRequest jr : store.joinRequests.values()) {
                Group jg = store.groups.get(jr.groupId);
                if (jg == null || !jg.leaders.contains(a.id) || (only != null && !only.equals(jr.groupId))) continue;
                list.add(obj("id", jr.id, "group_id", jr.groupId, "group_name", jg.name, "user", store.member(jr.userId, jg), "created_at", jr.createdAt));
            }
            return Response.json(obj("data", list, "error", null, "message", null));
        }));
        server.route("GET", BASE + "/{groupId}", r -> call(r, true, (a, g) -> groupResponse(g, a, r)));
        server.route("GET", BASE + "/{groupId}/events", r -> call(r, true, (a, g) ->
                Response.json(obj("data", new ArrayList<>(g.events), "error", null, "message", null))));
        server.route("POST", BASE + "/{groupId}/join", r -> call(r, true, (a, g) -> join(r, a, g)));
        server.route("POST", BASE + "/{groupId}/leave", r -> call(r, true, (a, g) -> {
            if (!g.members.contains(a.id)) return Response.error(409, "not_member", "You are not a member of this group.");
            store.addGroupEvent(g, "leave", a.id, null, null);
            g.members.remove(a.id);
            g.leaders.remove(a.id);
            return groupResponse(g, a, r);
        }));
        server.route("PATCH", BASE + "/{groupId}", r -> call(r, true, (a, g) -> update(r, a, g)));
        server.route("POST", BASE + "/{groupId}/requests/{requestId}/approve", r -> call(r, true, (a, g) -> answer(r, a, g, true)));
        server.route("POST", BASE + "/{groupId}/requests/{requestId}/deny", r -> call(r, true, (a, g) -> answer(r, a, g, false)));
    }

    private interface GroupCall {
        Response run(Account a, Group g) throws Exception;
    }

    /** Checks the token, the organization and (needGroup) the group, then runs under the store's lock. */
    private Response call(Request r, boolean needGroup, GroupCall c) throws Exception {
        synchronized (store) {
            Account a = account(store, r);
            if (a == null) return UserHandlers.unauthorized();
            if (!Store.ORG_ID.equals(r.p("org"))) return UserHandlers.wrongOrg(r);
            Group g = needGroup ? store.groups.get(r.p("groupId")) : null;
            if (needGroup && g == null) return Response.error(404, "group_not_found", "This group does not exist.");
            return c.run(a, g);
        }
    }

    private Response groupResponse(Group g, Account a, Request r) {
        return Response.json(obj("data", dto(g, a, r), "error", null, "message", null));
    }

    /** GroupDTO JSON as the user sees it (join_state is the user's). */
    private Map<String, Object> dto(Group g, Account a, Request r) {
        String state = g.members.contains(a.id) ? "joined" : "not_joined";
        for (JoinRequest jr : store.joinRequests.values())
            if (jr.groupId.equals(g.id) && jr.userId.equals(a.id)) state = "pending_approval";
        List<Object> members = new ArrayList<>();
        for (String id : g.members) members.add(store.member(id, g));
        return obj("id", g.id, "name", g.name, "description", g.description,
                "image_url", g.imagePath != null ? r.base + g.imagePath : null,
                "access", g.access, "status", g.status, "join_state", state, "has_chat", g.hasChat,
                "members_count", g.members.size(), "members", members, "meeting", g.meeting);
    }

    private Response join(Request r, Account a, Group g) {
        if (g.members.contains(a.id)) return groupResponse(g, a, r);
        if (!"open".equals(g.status)) return Response.error(409, "group_closed", "This group does not take new members.");
        if ("private".equals(g.access)) {
            boolean pending = false;
            for (JoinRequest jr : store.joinRequests.values())
                if (jr.groupId.equals(g.id) && jr.userId.equals(a.id)) pending = true;
            if (!pending) {
                JoinRequest jr = new JoinRequest(store.nextId("r-"), g.id, a.id, Store.rfc3339(Instant.now()));
                store.joinRequests.put(jr.id, jr);
            }
        } else {
            g.members.add(a.id);
            store.addGroupEvent(g, "join", a.id, null, null);
        }
        return groupResponse(g, a, r);
    }

    private Response update(Request r, Account a, Group g) throws Exception {
        if (!g.leaders.contains(a.id)) return Response.error(403, "forbidden", "Only the group's leaders can change it.");
        Map<String, Object> body = r.json();
        if (body == null) return Response.error(400, "bad_request", "No body");
        if (body.get("name") != null && !body.get("name").equals(g.name)) {
            g.name = body.get("name").toString();
            store.addGroupEvent(g, "update_name", a.id, null, obj("new", g.name));
        }
        if (body.get("description") != null && !body.get("description").equals(g.description)) {
            g.description = body.get("description").toString();
            store.addGroupEvent(g, "update_description", a.id, null, obj("new", g.description));
        }
        if (body.get("access") != null && !body.get("access").equals(g.access)) {
            g.access = body.get("access").toString();
            store.addGroupEvent(g, "update_access", a.id, null, obj("new", g.access));
        }
        Map<String, Object> meeting = Json.map(body.get("meeting"));
        if (meeting != null && !meeting.equals(g.meeting)) {
            g.meeting = meeting;
            store.addGroupEvent(g, "update_meeting", a.id, null, obj("new", Json.str(meeting, "day_of_week") + " "
                    + Json.str(meeting, "time") + " " + Json.str(meeting, "frequency")));
        }
        return groupResponse(g, a, r);
    }

    private Response answer(Request r, Account a, Group g, boolean approve) {
        JoinRequest jr = store.joinRequests.get(r.p("requestId"));
        if (jr == null || !jr.groupId.equals(g.id))
            return Response.json(404, obj("error", "request_not_found", "result", null, "message", "This request does not exist."));
        if (!g.leaders.contains(a.id))
            return Response.json(403, obj("error", "forbidden", "result", null, "message", "Only the group's leaders can answer requests."));
        store.joinRequests.remove(jr.id);
        if (approve) {
            g.members.add(jr.userId);
            store.addGroupEvent(g, "request_approved", a.id, jr.userId, null);
        }
        return Response.json(obj("error", null, "result", "success", "message", null));
    }
}

// Stand-in for the church backend (test/development only): the small HTTP server that replaces
// the *.prod-host.example hosts. The app reaches it through RetrofitServiceBuilder.serverUrl()
// (system property vallenor.server): https://<label>.prod-host.example/<path> is served here as
// /<label>/<path>. Start: java ... com.vallenor.stubs.server.StubServer [port] [dataDir].
package com.vallenor.stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class StubServer {

    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final int requestedPort;
    private final File dataDir;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private PusherServer pusher;

    public StubServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.store = new Store();
        new AppFeedHandlers(this).register();
        new UserHandlers(this).register();
        new GroupsHandlers(this).register();
        new ChatsHandlers(this).register();
        String pusherApi = System.getProperty(PUSHER_API_PROPERTY);
        if (pusherApi != null && !pusherApi.trim().isEmpty()) store.eventSink = pusherHttpSink(pusherApi.trim());
    }

    /**
     * System property naming the Pusher replacement's HTTP address (e.g. http://127.0.0.1:6001):
     * stored messages, reactions and deletions are then POSTed to it as Pusher's trigger call,
     * /apps/{appId}/events with {"name", "channel", "data"}. Tests can set Store.eventSink instead.
     */
    public static final String PUSHER_API_PROPERTY = "vallenor.pusher.api";
    public static final String PUSHER_APP_ID = "stub-app";

    /**
     * Sends the body of Pusher's trigger call but without the auth_key, auth_timestamp,
     * auth_version, body_md5 and auth_signature query parameters that Pusher's REST API requires,
     * so only a receiver that skips signature checks accepts it. The status code is read and then
     * dropped, and an IOException is only printed, so the store never learns whether an event was
     * delivered.
     */
    private static Store.EventSink pusherHttpSink(String api) {
        return (channel, event, data) -> {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                        api.replaceAll("/+$", "") + "/apps/" + PUSHER_APP_ID + "/events").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(Json.write(Json.obj("name", event, "channel", channel, "data", data)).getBytes(StandardCharsets.UTF_8));
                }
                c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                System.err.println("Pusher trigger " + event + " on " + channel + " failed: " + e);
            }
        };
    }

    /** Arguments [port] [dataDir] [pusherPort]: the Pusher stand-in runs in-process unless vallenor.pusher.api is set. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        StubServer s = new StubServer(port, data);
        s.start();
        System.out.println("Church backend stand-in on " + s.getBaseUrl() + " (data " + data.getAbsolutePath()
                + "); run the app with -D" + "vallenor.server=" + s.getBaseUrl());
        if (System.getProperty(PUSHER_API_PROPERTY) == null) {
            PusherServer p = s.startPusher(args.length > 2 ? Integer.parseInt(args[2]) : PusherServer.DEFAULT_PORT);
            System.out.println("Pusher stand-in on ws://" + p.getAddress() + "; run the app with -Dvallenor.pusher=" + p.getAddress());
        }
    }

    /**
     * Starts the Pusher stand-in in this process (port 0: any free port) and sends the store's events
     * to it; stop() stops it too.
     */
    public synchronized PusherServer startPusher(int port) throws IOException {
        pusher = new PusherServer(port, ChatsHandlers.PUSHER_KEY, ChatsHandlers.PUSHER_SECRET);
        pusher.start();
        store.eventSink = pusher;
        return pusher;
    }

    /** The in-process Pusher stand-in, or null. */
    public PusherServer getPusher() {
        return pusher;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        if (pusher != null) pusher.stop();
        server = null;
    }

    /** The bound port (the chosen one when started with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's vallenor.server property, e.g. http://127.0.0.1:8080. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    File getDataDir() {
        return dataDir;
    }

    ////
    // Routing
    ////

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/", -1);
            this.handler = handler;
        }

        /** Path parameters when the path matches ({name} one segment, {name*} the rest). */
        Map<String, String> match(String[] segs) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("*}")) {
                    if (i >= segs.length) return null;
                    params.put(p.substring(1, p.length() - 2), String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
                    return params;
                }
                if (i >= segs.length) return null;
                if (p.startsWith("{") && p.endsWith("}")) params.put(p.substring(1, p.length() - 1), segs[i]);
                else if (!p.equals(segs[i])) return null;
            }
            return parts.length == segs.length ? params : null;
        }
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Response resp;
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] segs = path.substring(1).split("/", -1);
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], "UTF-8");
            if (segs.length > 1 && segs[segs.length - 1].isEmpty())
                segs = java.util.Arrays.copyOf(segs, segs.length - 1);
            resp = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Map<String, String> params = route.match(segs);
                if (params == null) continue;
                pathKnown = true;
                if (!route.method.equals(ex.getRequestMethod())) continue;
                resp = route.handler.handle(new Request(ex, params, readAll(ex.getRequestBody())));
                break;
            }
            if (resp == null)
                resp = Response.error(pathKnown ? 405 : 404, pathKnown ? "method_not_allowed" : "not_found",
                        ex.getRequestMethod() + " " + path);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Response.error(500, "server_error", String.valueOf(e));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.contentType);
        byte[] body = resp.body;
        if ("HEAD".equals(ex.getRequestMethod()) || resp.status == 204) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    ////
    // Request and response
    ////

    static final class Request {
        final String method;
        final Map<String, String> params;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] body;
        /** This server's address as the client reached it, e.g. http://127.0.0.1:8080. */
        final String base;

        Request(HttpExchange ex, Map<String, String> params, byte[] body) throws IOException {
            this.method = ex.getRequestMethod();
            this.params = params;
            this.headers = ex.getRequestHeaders();
            this.body = body;
            String host = headers.getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(k, v);
            }
        }

        String p(String name) {
            return params.get(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, Object> json() throws IOException {
            return Json.map(Json.parse(text()));
        }

        /** The bearer token of the Authorization header, or null. */
        String token() {
            String a = headers.getFirst("Authorization");
            if (a == null) return null;
            return a.startsWith("Bearer ") ? a.substring(7).trim() : a.trim();
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Response json(Object value) {
            return json(200, value);
        }

        static Response text(String type, String text) {
            return new Response(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Response bytes(String type, byte[] data) {
            return new Response(200, type, data);
        }

        /** The services' error shape: {"error": code, "message": text} (plus data: null). */
        static Response error(int status, String error, String message) {
            return json(status, Json.obj("data", null, "error", error, "message", message));
        }
    }
}

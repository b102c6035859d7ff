// Stand-in for the church backend (test/development only): the appfeed host (church
// configurations, settings, the XML feeds, notes and web pages, Bible chapters), the live stream
// schedule and the media files (generated PNG images and WAV sermons).
package com.vallenor.stubs.server;

import com.vallenor.stubs.server.StubServer.Request;
import com.vallenor.stubs.server.StubServer.Response;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import static com.vallenor.stubs.server.Json.obj;

final class AppFeedHandlers {

    /** {date:+N:HH:mm} in data files: the ISO date-time N days from today at HH:mm UTC. */
    private static final Pattern DATE_TOKEN = Pattern.compile("\\{date:([+-]?\\d+):(\\d\\d:\\d\\d)}");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final StubServer server;
    private final Store store;

    AppFeedHandlers(StubServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    void register() {
        server.route("GET", "/appfeed/feeds/settings", r -> xml(r, file("settings.xml"), null));
        server.route("GET", "/appfeed/feeds/church/{id}/config", r -> xml(r, file("churches/" + r.p("id") + "/config.xml"), r.p("id")));
        server.route("GET", "/appfeed/feeds/church/{id}/bible/{damId}/{book}/{chapter}", this::bibleChapter);
        server.route("POST", "/appfeed/feeds/church/{id}/notes/{noteId}/save", this::saveNotes);
        server.route("GET", "/appfeed/feeds/church/{id}/{feed*}", r -> feed(r, file("churches/" + r.p("id") + "/feeds/" + r.p("feed") + ".xml"), r.p("id")));
        server.route("GET", "/appfeed/pages/{page*}", r -> page(r, file("pages/" + r.p("page"))));
        server.route("GET", "/notifications/v1/organizations/{org}/livestreams", this::liveStreams);
        server.route("GET", "/media/{name}", this::media);
    }

    private File file(String relative) {
        return new File(server.getDataDir(), relative);
    }

    /** The data files' placeholders: {server} (this server), {churchId}, {now}, {date:+N:HH:mm}. */
    private static String expand(String text, Request r, String churchId) {
        text = text.replace("{server}", r.base).replace("{now}", ISO.format(Instant.now().truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC)));
        if (churchId != null) text = text.replace("{churchId}", churchId);
        Matcher m = DATE_TOKEN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, ISO.format(day.atTime(LocalTime.parse(m.group(2))).atOffset(ZoneOffset.UTC)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static Response xml(Request r, File f, String churchId) throws IOException {
        if (!f.isFile()) return Response.error(404, "not_found", "No such feed or church");
        return Response.text("application/xml; charset=utf-8", expand(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), r, churchId));
    }

    /** Entries a feed answer holds at most: the app counts its loaded pages as entries / 20. */
    static final int FEED_PAGE_SIZE = 20;

    /**
     * A feed in pages of FEED_PAGE_SIZE top-level entries: ?page=N (0, the default, is the first
     * page; the app asks for page=1, 2... when its list is scrolled to the end). Past the last
     * page the feed has no entries.
     */
    private Response feed(Request r, File f, String churchId) throws IOException {
        String pageParam = r.query.get("page"), put = store.feeds.get(churchId + "/" + r.p("feed"));
        if (!f.isFile() && put == null) return xml(r, f, churchId);
        String text = expand(put != null ? put : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), r, churchId);
        try {
            int page = pageParam != null ? Integer.parseInt(pageParam.trim()) : 0;
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            Element root = doc.getDocumentElement();
            List<Node> entries = new ArrayList<>();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && "entry".equals(((Element) n).getTagName())) entries.add(n);
            if (page > 0 || entries.size() > FEED_PAGE_SIZE) {
                for (int i = 0; i < entries.size(); i++)
                    if (i < page * FEED_PAGE_SIZE || i >= (page + 1) * FEED_PAGE_SIZE) root.removeChild(entries.get(i));
                StringWriter out = new StringWriter();
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
                text = out.toString();
            }
        } catch (NumberFormatException e) {
            return Response.error(400, "bad_request", "page must be a number");
        } catch (Exception e) {
            // Not well-formed: served as it is (the app's parser reports it).
        }
        return Response.text("application/xml; charset=utf-8", text);
    }

    private static Response page(Request r, File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) return Response.error(404, "not_found", "No such page");
        return Response.text("text/html; charset=utf-8", expand(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), r, Store.CHURCH_ID));
    }

    /** A chapter page from data/bible/<book>-<chapter>.txt (one verse a line). */
    private Response bibleChapter(Request r) throws IOException {
        String book = r.p("book"), chapter = r.p("chapter");
        File f = file("bible/" + book + "-" + chapter + ".txt");
        if (!f.isFile()) return Response.error(404, "not_found", book + " " + chapter + " is not in the sample Bible");
        StringBuilder html = new StringBuilder("<html><body><h2>").append(esc(book)).append(' ').append(esc(chapter)).append("</h2>");
        int verse = 1;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            html.append("<p><sup>").append(verse++).append("</sup> ").append(esc(line.trim())).append("</p>");
        }
        return Response.text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** The note page's "save": answers the filled-in notes as a text document. */
    private Response saveNotes(Request r) throws IOException {
        Object parsed = Json.parse(r.text());
        StringBuilder out = new StringBuilder("Sermon notes ").append(r.p("noteId")).append("\n\n");
        Map<String, Object> fields = Json.map(parsed);
        if (fields != null) {
            for (Map.Entry<String, Object> e : fields.entrySet())
                out.append("- ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        } else if (parsed != null) {
            out.append(parsed).append('\n');
        }
        return Response.text("text/plain; charset=utf-8", out.toString());
    }

    /** The live stream schedule: one stream live now, one starting in 20 minutes, one described by its own feed. */
    private Response liveStreams(Request r) {
        if (!Store.ORG_ID.equals(r.p("org"))) return Response.error(404, "not_found", "Unknown organization");
        Instant now = Instant.now();
        List<Object> list = new ArrayList<>();
        list.add(obj("id", "ls-live", "title", "Sunday Service Live",
                "startTime", Store.rfc3339(now.minus(10, ChronoUnit.MINUTES)), "endTime", Store.rfc3339(now.plus(50, ChronoUnit.MINUTES)),
                "repeatWeekly", false, "simulated", false, "videoUrl", r.base + "/media/sermon-1.wav", "source", "AppsLivestream",
                "enableChat", true, "talkJsChatId", null, "appsChatId", Store.LIVESTREAM_CHAT, "clearChatHistoryPerSession", false,
                "chatModeratorIds", List.of(Store.LEADER_USER_ID), "notesUrl", r.base + "/appfeed/pages/notes/5001.html"));
        // Starts in 20 minutes: its countdown runs and its web chat is already open (from 30 minutes before).
        // Kept on today's date (UTC), so the countdown shows the time even just before midnight.
        Instant soon = Collections.min(List.of(now.plus(20, ChronoUnit.MINUTES),
                LocalDate.now(ZoneOffset.UTC).atTime(23, 59, 50).toInstant(ZoneOffset.UTC)));
        list.add(obj("id", "ls-upcoming", "title", "Midweek Prayer Live",
                "startTime", Store.rfc3339(soon), "endTime", Store.rfc3339(soon.plus(1, ChronoUnit.HOURS)),
                "repeatWeekly", true, "simulated", false, "videoUrl", r.base + "/media/sermon-2.wav", "source", "AppsLivestream",
                "enableChat", true, "talkJsChatId", "talkjs-ls-upcoming", "appsChatId", null, "clearChatHistoryPerSession", true,
                "chatModeratorIds", List.of(Store.LEADER_USER_ID), "notesUrl", null));
        // A stream whose details come from its own XML feed (<channel>), read by LiveStreamViewModel.
        Instant youth = LocalDate.now(ZoneOffset.UTC).plusDays(3).atTime(23, 0).toInstant(ZoneOffset.UTC);
        list.add(obj("id", "ls-rss", "title", "Youth Night Live", "startTime", Store.rfc3339(youth),
                "endTime", Store.rfc3339(youth.plus(90, ChronoUnit.MINUTES)), "repeatWeekly", false, "simulated", false,
                "source", "ExternalLivestreamingRSS",
                "externalSrcUrl", "https://appfeed.prod-host.example/feeds/church/" + Store.CHURCH_ID + "/livestream/youth"));
        return Response.json(obj("orgId", Store.ORG_ID, "count", list.size(), "updated", Store.micros(now).replace("+00:00", "Z"),
                "livestreams", list));
    }

    /** Generated media: *.png (a small solid image, colour from the name), sermon-N.wav and video-N.wav (a tone), uploads. */
    private Response media(Request r) throws IOException {
        String name = r.p("name");
        Object[] uploaded;
        synchronized (store) {
            uploaded = store.media.get(name);
        }
        if (uploaded != null) return Response.bytes((String) uploaded[0], (byte[]) uploaded[1]);
        if (name.endsWith(".png")) {
            boolean wide = name.startsWith("banner");
            BufferedImage img = new BufferedImage(wide ? 320 : 64, wide ? 120 : 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < img.getWidth(); x++)
                for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Response.bytes("image/png", out.toByteArray());
        }
        // sermon-N.wav: the sermons' audio; video-N.wav: a sound-only stand-in for a video file.
        Matcher m = Pattern.compile("(sermon|video)-(\\d+)\\.wav").matcher(name);
        if (m.matches()) return Response.bytes("audio/wav", wav(220 + 110 * (Integer.parseInt(m.group(2)) % 5), 3));
        return Response.error(404, "not_found", "No such media " + name);
    }

    /** A mono 16-bit 8 kHz WAV tone of the frequency and length. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

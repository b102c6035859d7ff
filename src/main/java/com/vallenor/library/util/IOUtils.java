package com.vallenor.library.util;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.ChurchAreaBuilder;
import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.features.livestream.LiveStreamRepository;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStream;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.repository.ListResult;
import com.vallenor.library.repository.RetrofitServiceBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the church configuration, the app settings and the XML feeds, keeping a copy of
 * each on disk (the cache) that is used when it is recent enough or when the network fails.
 */
public class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Desktop browser user agent, for sites that serve a poor mobile page.
     */
    public static final String FAKE_DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    /**
     * Church configuration (info and areas); %1$s is the church id.
     */
    private static final String CHURCH_CONFIG_URL = "https://appfeed.prod-host.example/feeds/church/%1$s/config";

    /**
     * Settings of the app, shared by every church.
     */
    private static final String SETTINGS_URL = "https://appfeed.prod-host.example/feeds/settings";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final File cacheDir;
    private final OkHttpClient client;

    public IOUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cacheDir = new File(this.context.getCacheDir(), "feeds");
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    ////
    // Church and settings
    ////

    /**
     * Loads the church configuration into the church (info only, or info and areas). The copy on
     * disk is used when it is at most {@code requiredConnect} seconds old (0: always ask the
     * server, -1: any copy), and whenever the server cannot be reached. Returns the church, or
     * null when no configuration could be read.
     */
    public Church loadChurch(Church church, int requiredConnect, Church.LOAD_LEVEL level) {
        String url = String.format(CHURCH_CONFIG_URL, church.getId());
        InputStream in = getCachedInputStream(url, requiredConnect);
        if (in == null) {
            Log.w(TAG, "loadChurch() no configuration for church " + church.getId());
            return null;
        }
        try {
            Element root = getXMLFromStream(in).getDocumentElement();
            synchronized (church) {
                church.initFromXML(root);
                if (level == Church.LOAD_LEVEL.FULL_LOADED) {
                    LibApplication app = LibApplication.getInstance();
                    ChurchAreaBuilder builder = app.getChurchAreaBuilder();
                    builder.buildAreas(church, root);
                    loadLiveStreams(church, root);
                    // Room refuses the main thread, where an alert's title loads the home church.
                    if (!church.getMembers().isEmpty() && android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
                        church.setInitializedMulticampus(app.getMulticampusUtils().isMulticampusInitialized(church));
                }
                if (level.ordinal() > church.getLoadLevel().ordinal())
                    church.setLoadLevel(level);
            }
            return church;
        } catch (Exception e) {
            Log.e(TAG, "loadChurch() invalid configuration for church " + church.getId(), e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads the church's live streams (for its livestream areas) from its live streams URL.
     */
    private void loadLiveStreams(Church church, Element root) throws InterruptedException {
        List<LiveStream> streams = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName("livestream");
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                streams.add(new LiveStream(church).decodeFromXML((Element) nodes.item(i)));
        }
        String url = church.getLiveStreamsUrl();
        if (StringUtils.isNotBlank(url)) {
            String serverUrl = RetrofitServiceBuilder.serverUrl(url);
            Either<ErrorResult, ListResult<LiveStream>> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> LiveStreamRepository.INSTANCE.getAllLiveStreams(church, serverUrl, continuation));
            if (result instanceof Either.Right) {
                List<LiveStream> fromFeed = ((Either.Right<ListResult<LiveStream>>) result).getValue().getList();
                if (fromFeed != null) streams.addAll(fromFeed);
            } else {
                Log.w(TAG, "loadLiveStreams() failed: " + result);
            }
        }
        church.setLiveStreams(streams);
    }

    /**
     * Reads the app settings into the config (same cache rule as loadChurch). On failure the
     * config is returned unchanged.
     */
    public Config loadSettings(Config config, int requiredConnect) {
        InputStream in = getCachedInputStream(SETTINGS_URL, requiredConnect);
        if (in == null) return config;
        try {
            config.initFromXML(getXMLFromStream(in).getDocumentElement());
        } catch (Exception e) {
            Log.w(TAG, "loadSettings() invalid settings", e);
        } finally {
            closeQuietly(in);
        }
        return config;
    }

    ////
    // Feeds
    ////

    /**
     * The content of the URL: the server is asked and its answer saved. When the server cannot be
     * reached the copy on disk is returned, if any. Null when there is neither.
     */
    public InputStream getCachedInputStream(String url, boolean useCache) {
        return getCachedInputStream(url, 0);
    }

    private InputStream getCachedInputStream(String url, long maxAgeSeconds) {
        if (StringUtils.isBlank(url)) return null;
        File cached = cacheFile(url);
        long age = (System.currentTimeMillis() - cached.lastModified()) / 1000;
        if (cached.exists() && maxAgeSeconds != 0 && (maxAgeSeconds < 0 || age <= maxAgeSeconds)) {
            InputStream in = openFile(cached);
            if (in != null) return in;
        }
        try {
            byte[] data = download(url);
            saveCache(cached, data);
            return new ByteArrayInputStream(data);
        } catch (IOException e) {
            Log.w(TAG, "getCachedInputStream() " + url + " failed: " + e.getMessage());
            return cached.exists() ? openFile(cached) : null;
        }
    }

    private byte[] download(String url) throws IOException {
        Request request = new Request.Builder().url(RetrofitServiceBuilder.serverUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null)
                throw new IOException("HTTP " + response.code());
            return body.bytes();
        }
    }

    /**
     * POSTs the JSON text to the URL and returns the answer's body.
     */
    public String postJSON(String url, String json) throws IOException {
        Request request = new Request.Builder()
                .url(RetrofitServiceBuilder.serverUrl(url))
                .post(RequestBody.create(json, JSON))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null)
                throw new IOException("HTTP " + response.code());
            return body.string();
        }
    }

    /**
     * Drops the cached alerts feed of the church, so the next load asks the server.
     */
    public void clearAlertsCache(String churchId) {
        Church church = LibApplication.getInstance().createChurch(churchId);
        AbstractArea area = church.getAlertsArea();
        if (area instanceof AbstractBasicFeedArea) {
            String url = ((AbstractBasicFeedArea<?>) area).getFeedURL();
            if (url != null) deleteCache(url);
        }
    }

    /**
     * Drops the cached news (recent activity) feed of the church.
     */
    public void clearRecentCache(String churchId) {
        deleteCache(context.getString(R.string.default_church_recent_url, churchId));
    }

    private void deleteCache(String url) {
        File f = cacheFile(url);
        if (f.exists() && !f.delete())
            Log.w(TAG, "deleteCache() could not delete " + f);
    }

    ////
    // Files and XML
    ////

    private File cacheFile(String url) {
        return new File(cacheDir, sha1(url));
    }

    private synchronized void saveCache(File file, byte[] data) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) return;
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "saveCache() " + e.getMessage());
            return;
        }
        if (!tmp.renameTo(file)) tmp.delete();
    }

    private static InputStream openFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Parses XML without namespace processing, so prefixed names ("c:id", "xml:base") are read
     * as written.
     */
    public static Document getXMLFromStream(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(in);
    }
}

/*
 * Robolectric tests that drive the church screens and check where their links, menus and campus
 * choices lead. Most tests start the home church, click a row, menu item or button, and read the
 * intent that was started; some then build the target activity from that intent to check what it
 * shows. The inherited server gives page URLs, and waitFor holds a test until content loaded in
 * the background is visible. The static helpers campusDialog, choose and findWebView are shared by
 * the campus and browser tests, and two tests call loading or migration code on a single
 * background thread, waiting on each result with get().
 */
package com.vallenor.library;

import static com.vallenor.library.ChurchStartTest.contentFragment;
import static com.vallenor.library.ChurchStartTest.nextStartedActivity;
import static com.vallenor.library.ChurchStartTest.startHomeChurch;
import static com.vallenor.library.ContentAreasTest.listOf;
import static com.vallenor.library.ContentAreasTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.features.AboutUsFragment;
import com.vallenor.library.features.MoreFragment;
import com.vallenor.library.features.multicampus.MulticampusUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.features.videos.VideosFragment;

import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J03 links, J04 contact and About us, J05 More, J06 multicampus, J07 share the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChurchLinksTest extends ServerTest {

    @Test
    public void aBlogPostOfTheFeedOpensInTheBrowserAndIsShared() {
        ChurchActivity activity = startHomeChurch();
        row(listOf(activity, 20), 3).performClick();

        Intent web = nextStartedActivity(activity);
        String url = server.getBaseUrl() + "/appfeed/pages/blog/7001.html";
        assertEquals(url, web.getStringExtra(WebBrowserActivity.XTRA_URL));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        assertEquals("Why we give thanks", browser.getTitle().toString());
        assertTrue(shadowOf(browser).clickMenuItem(R.id.menu_share_blog));
        // The share action starts a chooser, so the real send intent is read from its
        // EXTRA_INTENT.
        Intent share = nextStartedActivity(browser).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Why we give thanks\n\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageAskingForTheLocationGetsItOnlyWhenTheUserAllows() {
        ChurchActivity activity = startHomeChurch();
        row(listOf(activity, 20), 3).performClick();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, nextStartedActivity(activity)).setup().get();
        // The WebView is looked up as the first child of the placeholder rather than by its own
        // id.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
        // A one-element array lets the callback lambda record the answer; null means no answer
        // yet.
        Boolean[] allowed = new Boolean[1];

        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> allowed[0] = allow);

        // The prompt must not grant or refuse on its own: the callback stays unanswered until the
        // user presses a dialog button.
        assertNull(allowed[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://maps.example wants to use your device location.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The answer can arrive after the click returns, so the test waits for the callback before
        // checking it.
        waitFor(() -> allowed[0] != null);
        assertFalse(allowed[0]);
    }

    @Test
    public void callEmailAndSmsRowsFireTheirIntents() {
        ChurchActivity activity = startHomeChurch();
        // In the "connect" area, rows 4, 5 and 6 are the call, email and SMS entries.
        activity.selectRightSubArea(activity.getChurch().getAreaById("connect"), null);
        RecyclerView list = listOf(activity, 7);

        row(list, 4).performClick();
        Intent call = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // For a tel: or sms: URI the scheme-specific part is the bare number, here with no spaces.
        assertEquals("+15555550100", call.getData().getSchemeSpecificPart());

        row(list, 5).performClick();
        Intent mail = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"office@grace.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        row(list, 6).performClick();
        Intent sms = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("+15555550100", sms.getData().getSchemeSpecificPart());
    }

    @Test
    public void anSmsLinkWithABodyOpensMessagingWithTheText() {
        ChurchActivity activity = startHomeChurch();

        // The body query parameter is moved into the sms_body extra, and only the number stays in
        // the data URI.
        SMS.sendSMS(activity, "sms:+15555550100?body=Hello", null, null);

        Intent sms = nextStartedActivity(activity);
        assertEquals("+15555550100", sms.getData().getSchemeSpecificPart());
        assertEquals("Hello", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theHomeMenuAndAboutUsCallMailShowTheWayAndTheWebsite() {
        ChurchActivity activity = startHomeChurch();
        Menu home = activity.getToolbar().getMenu().findItem(R.id.mainMenu).getSubMenu();
        // The About us item appears only once the church has loaded, so the test waits for it
        // before checking the other items.
        waitFor(() -> home.findItem(R.id.menu_home_about_us).isVisible());
        assertTrue(home.findItem(R.id.menu_home_services).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_home_email_us));
        assertArrayEquals(new String[]{"office@grace.example"}, nextStartedActivity(activity).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_home_direction));
        Intent map = nextStartedActivity(activity);
        assertEquals(ChurchMapActivity.class.getName(), map.getComponent().getClassName());
        // Setting up ChurchMapActivity from the started intent checks that the map screen can open
        // with those extras.
        Robolectric.buildActivity(ChurchMapActivity.class, map).setup();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_home_about_us));
        AboutUsFragment about = (AboutUsFragment) contentFragment(activity);
        waitFor(() -> ((TextView) about.getView().findViewById(R.id.churchName)).getText().length() > 0);
        assertEquals("Grace Community Church", ((TextView) about.getView().findViewById(R.id.churchName)).getText().toString());

        about.getView().findViewById(R.id.callButton).performClick();
        // The About us call button dials the number with spaces, unlike the connect row, which
        // dialled "+15555550100".
        assertEquals("+1 555 555 0100", nextStartedActivity(activity).getData().getSchemeSpecificPart());

        about.getView().findViewById(R.id.websiteButton).performClick();
        assertEquals("https://grace.example", nextStartedActivity(activity).getStringExtra(WebBrowserActivity.XTRA_URL));
    }

    @Test
    public void moreListsTheMoreAreasAndOpensOne() {
        ChurchActivity activity = startHomeChurch();
        BottomNavigationView menu = activity.findViewById(R.id.menu);
        // Selecting item id 4 switches the content to MoreFragment.
        menu.setSelectedItemId(4);
        MoreFragment more = (MoreFragment) contentFragment(activity);
        ListView list = more.getBinding().list;
        // The adapter is set only after the More areas load, so the test waits before reading item
        // 0.
        waitFor(() -> list.getAdapter() != null);

        assertEquals("Videos", ((AbstractArea) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(contentFragment(activity) instanceof VideosFragment);

        // Going back from Videos must restore MoreFragment and make its settings and inbox toolbar
        // items visible.
        activity.onBackPressed();
        waitFor(() -> contentFragment(activity) instanceof MoreFragment);
        Menu options = activity.getToolbar().getMenu();
        assertTrue(options.findItem(R.id.menu_more_settings).isVisible());
        assertTrue(options.findItem(R.id.menu_more_inbox).isVisible());
    }

    /**
     * Selecting the "campuses" area shows a choice dialog, and this helper returns that dialog's
     * list. It takes the latest dialog, so it must be called right after the selection.
     */
    static ListView campusDialog(ChurchActivity activity) {
        activity.selectRightSubArea(activity.getChurch().getAreaById("campuses"), null);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * performItemClick needs a row view, so this helper builds one from the adapter and passes the
     * position as both the position and the id.
     */
    static void choose(ListView campuses, int position) {
        campuses.performItemClick(campuses.getAdapter().getView(position, null, campuses), position, position);
    }

    @Test
    public void theCampusChoiceIsStoredAndReopensTheChosenChurch() {
        ChurchActivity activity = startHomeChurch();
        ListView campuses = campusDialog(activity);
        assertEquals("Grace South Campus", campuses.getAdapter().getItem(1).toString());

        choose(campuses, 1);

        Intent chosen = nextStartedActivity(activity);
        // Choosing row 1 starts a new church screen for campus 1002.
        assertEquals("1002", chosen.getStringExtra(LibApplication.XTRA_CHURCH_ID));
        ChurchActivity campus = Robolectric.buildActivity(ChurchActivity.class, chosen).setup().get();
        waitFor(() -> campus.getChurch() != null && "1002".equals(campus.getChurch().getId()) && campus.getChurch().isInitializedMulticampus());
        // A fresh loading activity started without extras still forwards to 1002, which shows that
        // the choice was stored.
        ChurchLoadingActivity loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup().get();
        assertEquals("1002", nextStartedActivity(loading).getStringExtra(LibApplication.XTRA_CHURCH_ID));

        // Remembered: choosing the campus already shown opens nothing; another campus opens.
        choose(campusDialog(campus), 1);
        // Idling the main looper runs any posted work, so an absent next activity really means
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(campus).getNextStartedActivity());
        choose(campusDialog(campus), 0);
        assertEquals("1001", nextStartedActivity(campus).getStringExtra(LibApplication.XTRA_CHURCH_ID));
    }

    @Test
    public void theAppIsSharedWithTheChurchLinkElseItsStorePage() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        ExecutorService background = Executors.newSingleThreadExecutor();
        // loadChurchFull runs on the background thread, and get() blocks until it finishes. Church
        // 1000 has its own app link, and campus 1001 has none.
        Church church = background.submit(() -> app.loadChurchFull(app.createChurch("1000"), 0)).get();
        Church campus = background.submit(() -> app.loadChurchFull(app.createChurch("1001"), 0)).get();

        assertEquals(app.getString(R.string.text_share_us_custom_app, "https://grace.example/app"), app.getAppShareText(church));
        // With no app link, the download link falls back to the Play Store page built from this
        // package name.
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        assertEquals(store, app.getAppDownloadLink(campus));
        assertEquals(app.getString(R.string.text_share_us_custom_app, store), app.getAppShareText(campus));
    }

    @Test
    public void aLinkOpensTheBrowserWithItsTitleWhichKeepsWebLinksAndSendsOthersOn() {
        ChurchActivity activity = startHomeChurch();
        // The "website" area opens an outside viewer directly with ACTION_VIEW, while "welcome"
        // opens the in-app browser with XTRA_URL.
        activity.selectRightSubArea(activity.getChurch().getAreaById("website"), null);
        Intent website = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://grace.example", website.getDataString());

        activity.selectRightSubArea(activity.getChurch().getAreaById("welcome"), null);
        Intent page = nextStartedActivity(activity);
        assertEquals(server.getBaseUrl() + "/appfeed/pages/welcome.html", page.getStringExtra(WebBrowserActivity.XTRA_URL));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
        assertEquals("New Here?", browser.getTitle().toString());
        WebView web = findWebView(browser.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning false lets the WebView load a link on the same server itself.
        assertFalse(client.shouldOverrideUrlLoading(web, server.getBaseUrl() + "/appfeed/pages/blog/7001.html"));

        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fgrace.example%2Fscan;end"));
        assertEquals("https://grace.example/scan", shadowOf(web).getLastLoadedUrl());

        // A web link elsewhere, here YouTube, is handed out as an ACTION_VIEW intent instead of
        // loading in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=abcdefghijk"));
        Intent external = nextStartedActivity(browser);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", external.getDataString());
    }

    /**
     * Walks the view tree depth-first in child order and returns the first WebView found, or null
     * if the tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void legacyCampusSettingsMoveIntoRoom() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        MulticampusUtils campus = app.getMulticampusUtils();
        // The test uses its own preferences file, so stored keys don't mix with other tests.
        SharedPreferences prefs = app.getSharedPreferences("w4-legacy", 0);
        ExecutorService background = Executors.newSingleThreadExecutor();

        // The legacy key ends with the church id, "2000", and holds the string "true".
        prefs.edit().putString("PREFS_MULTICAMPUS_INITIALIZED_2000", "true").commit();
        SharedPreferences.Editor editor = prefs.edit();
        // The migration runs off the main thread and records removals in the passed editor. Only
        // after the test commits that editor must the preferences be empty and the database hold a
        // record for 2000 and none for 3000.
        background.submit(() -> campus.migrateSettingToDb(app.getDatabase(), prefs, editor)).get();
        editor.commit();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(1, (int) background.submit(() -> app.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount("2000")).get());
        assertEquals(0, (int) background.submit(() -> app.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount("3000")).get());

        // The unsuffixed boolean key is the other legacy form; after migrating it, the test
        // expects a record for church 3000.
        prefs.edit().putBoolean("PREFS_MULTICAMPUS_INITIALIZED", true).commit();
        SharedPreferences.Editor legacy = prefs.edit();
        background.submit(() -> campus.migrateSettingToDb(app.getDatabase(), prefs, legacy)).get();
        assertEquals(1, (int) background.submit(() -> app.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount("3000")).get());
    }
}

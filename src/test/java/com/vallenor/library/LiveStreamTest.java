/*
 * Drives the livestream detail screen under Robolectric against the stub server: each test starts
 * the home church, opens one live area by id through openLiveArea, then checks countdown text,
 * player and pager visibility, or one of the tabs. chatTab lays out the window on every poll until
 * the detail fragment's child manager holds a fragment of the wanted class that has a view,
 * because the pager only builds its pages during layout. bridge calls a no-argument method of the
 * web view's "app" JavaScript interface by reflection, as the page script would. Two tests keep
 * the ActivityController so they can send the activity to the background and bring it back.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.features.livestream.AppsChatRoomFragment;
import com.vallenor.library.features.livestream.LiveStreamDetailFragment;
import com.vallenor.library.features.livestream.TalkJSChatFragment;
import com.vallenor.library.features.thub.PeopleProfileRepository;
import com.vallenor.library.features.thub.UserPasswordFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.model.User;
import com.vallenor.library.util.NetworkState;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * J27 and J28: the livestream screen of the church's live areas (countdown, live player, nothing
 * scheduled) and its tabs (in-app chat and sermon notes, or the web chat page with the user's name).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any activity the test starts.
        UserHubTest.useThisApplication();
    }

    /**
     * Returns the root view of the detail fragment, which callers then poll for visibility and
     * text changes.
     */
    private static View openLiveArea(ChurchActivity activity, String areaId) {
        activity.selectArea(activity.getChurch().getAreaById(areaId), null);
        // The type check keeps callers from reading the previous area's fragment before the new
        // one is in place.
        waitFor(() -> ChurchStartTest.contentFragment(activity) instanceof LiveStreamDetailFragment);
        return ChurchStartTest.contentFragment(activity).getView();
    }

    /**
     * Reads the text of the view with the given id by delegating to GroupsTest.text.
     */
    private static String text(View root, int id) {
        return GroupsTest.text(root, id);
    }

    /**
     * Lays the tree out first so rows added since the last pass, such as chat messages, exist;
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so a
     * substring is enough.
     */
    private static boolean shows(View root, String text) {
        GroupsTest.layOut(root);
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** The fragment of the chat tab, once the pager has laid it out. */
    private static <F extends Fragment> F chatTab(ChurchActivity activity, Class<F> type) {
        Fragment detail = ChurchStartTest.contentFragment(activity);
        waitFor(() -> {
            // Each poll lays out the whole decor view, giving the pager the layout pass in which
            // it creates its pages.
            GroupsTest.layOut(activity.getWindow().getDecorView());
            // A fragment counts only once its view exists, so callers use getView() on the result
            // without a null check.
            return detail.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null);
        });
        // Takes the first fragment of the type in the child manager's list; the wait above
        // guarantees that at least one exists, so get() finds a value.
        return type.cast(detail.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * getMethod finds only public methods, and setAccessible lets invoke reach them when the
     * interface class itself is not public; reflection failures and anything the method throws
     * surface as checked exceptions.
     */
    private static Object bridge(WebView web, String method) throws Exception {
        Object app = shadowOf(web).getJavascriptInterface("app");
        Method m = app.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(app);
    }

    /**
     * The three areas cover the three states: a start within the hour, a start on another day, and
     * nothing scheduled.
     */
    @Test
    public void upcomingStreamsCountDownAndAnAreaWithoutStreamSaysSo() {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();

        // Later today: a clock counting down to the start.
        View soon = openLiveArea(activity, "live-next");
        // The hours field must read 00, so the stub's next stream starts less than an hour after
        // the test runs.
        waitFor(() -> soon.findViewById(R.id.videoCountDownPanel).getVisibility() == View.VISIBLE
                && text(soon, R.id.videoCountDown).matches("00:\\d\\d:\\d\\d"));
        assertEquals("Midweek Prayer Live", activity.getTitle().toString());

        // Another day (a stream described by its own feed): the date of the start.
        View later = openLiveArea(activity, "live-youth");
        // A start on another day shows numbers separated by slashes instead of a clock.
        waitFor(() -> later.findViewById(R.id.videoCountDownPanel).getVisibility() == View.VISIBLE
                && text(later, R.id.videoCountDown).matches("\\d+/\\d+/\\d+"));
        // No player is shown while only a countdown is due.
        assertEquals(View.GONE, later.findViewById(R.id.videoPanel).getVisibility());

        View none = openLiveArea(activity, "live-none");
        waitFor(() -> "No livestream scheduled".equals(text(none, R.id.videoCountDown)));
        // With nothing scheduled the tab pager is hidden too, so neither chat nor notes can be
        // opened.
        assertEquals(View.GONE, none.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void aLiveStreamPlaysWithTheInAppChat() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        GroupsTest.logIn(Store.TEST_EMAIL, Store.PASSWORD);

        View live = openLiveArea(activity, "live");
        waitFor(() -> live.findViewById(R.id.videoPanel).getVisibility() == View.VISIBLE);
        Fragment detail = ChurchStartTest.contentFragment(activity);
        // Runs the pending child transaction that placed the player now, so findFragmentById sees
        // the fragment instead of a queued add.
        detail.getChildFragmentManager().executePendingTransactions();
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.videoPanel) instanceof ExoPlayerFragment);
        assertEquals(View.VISIBLE, live.findViewById(R.id.pager).getVisibility());
        TabLayout tabs = live.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Tab order is fixed: index 0 is the chat and index 1 the sermon notes.
        assertEquals("Chat", tabs.getTabAt(0).getText().toString());
        assertEquals("Sermon notes", tabs.getTabAt(1).getText().toString());

        // The user logged in before opening the area, so the chat tab hides its login panel from
        // the start.
        assertEquals(View.GONE, chatTab(activity, AppsChatRoomFragment.class).getView().findViewById(R.id.login_panel).getVisibility());
        waitFor(() -> shows(chatTab(activity, AppsChatRoomFragment.class).getView(), "Good morning everyone!"));
    }

    @Test
    public void logInFromTheLiveChatShowsTheChat() {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        openLiveArea(activity, "live");
        View login = chatTab(activity, AppsChatRoomFragment.class).getView().findViewById(R.id.login_panel);
        assertEquals(View.VISIBLE, login.getVisibility());
        // The panel's button opens the user sheet on its password page instead of logging in
        // directly.
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> UserHubUiTest.userSheetFragment(activity) instanceof UserPasswordFragment);
        UserHubUiTest.logIn(activity, Store.TEST_EMAIL, Store.PASSWORD);
        // The sheet closing marks the end of the login flow.
        waitFor(() -> UserHubUiTest.userSheetFragment(activity) == null);

        // The tabs are built anew with each live stream update: the chat tab is looked up again.
        waitFor(() -> shows(chatTab(activity, AppsChatRoomFragment.class).getView(), "Good morning everyone!"));
        assertEquals(View.GONE, chatTab(activity, AppsChatRoomFragment.class).getView().findViewById(R.id.login_panel).getVisibility());
    }

    @Test
    public void aLiveChatOpenedBeforeTheProfileIsReadShowsOnceItIs() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        GroupsTest.logIn(Store.TEST_EMAIL, Store.PASSWORD);
        User user = LibApplication.getInstance().getTHubUtils().getUser();
        // Waits for login to fill the people id, so a late write cannot undo the clearing on the
        // next line.
        waitFor(() -> user.getPeopleUserId() != null);
        // As just after logging in, before the people profile is read.
        user.setPeopleUserId(null);
        openLiveArea(activity, "live");
        AppsChatRoomFragment tab = chatTab(activity, AppsChatRoomFragment.class);
        // Without the id, either no chat view model is made or its network status ends FAILED;
        // both count as the chat not shown yet.
        waitFor(() -> tab.get_chatViewModel() == null || tab.get_chatViewModel().getNetworkStatus().getValue() == NetworkState.Status.FAILED);

        // runBlocking calls the suspend function retrieveProfile from Java, passing the
        // continuation c, and blocks the test thread until the profile read finishes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> PeopleProfileRepository.INSTANCE.retrieveProfile(true, c));
        // The tab is looked up again on each poll because it may be rebuilt once the profile
        // arrives.
        waitFor(() -> shows(chatTab(activity, AppsChatRoomFragment.class).getView(), "Good morning everyone!"));
    }

    /** Starts the app as ChurchStartTest.startHomeChurch does, keeping its controller to leave and come back. */
    private static ActivityController<ChurchActivity> startHomeChurchController() {
        // setup() takes the loading screen through create, start and resume, so it starts the next
        // activity.
        ChurchLoadingActivity loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup().get();
        // The ChurchActivity is built from the intent the loading screen started, as a real launch
        // would be.
        ActivityController<ChurchActivity> app = Robolectric.buildActivity(ChurchActivity.class, ChurchStartTest.nextStartedActivity(loading)).setup();
        // Ready once the church is loaded and a content fragment shows, which openLiveArea relies
        // on.
        waitFor(() -> app.get().getChurch() != null && ChurchStartTest.contentFragment(app.get()) != null);
        return app;
    }

    @Test
    public void theCountdownGoesOnAfterTheAppComesBack() {
        ActivityController<ChurchActivity> app = startHomeChurchController();
        View soon = openLiveArea(app.get(), "live-next");
        waitFor(() -> text(soon, R.id.videoCountDown).matches("00:\\d\\d:\\d\\d"));
        // Home, then back to the app.
        app.pause().stop();
        // restart and resume bring the stopped activity back to the foreground, as returning from
        // the home screen does.
        app.restart().resume();
        String shown = text(soon, R.id.videoCountDown);
        // The text is read once after the return; the test passes only when a later tick changes
        // it, which shows the countdown runs again after the stop.
        waitFor(() -> !shown.equals(text(soon, R.id.videoCountDown)));
    }

    @Test
    public void theWebChatTakesANameAfterTheAppComesBack() throws Exception {
        ActivityController<ChurchActivity> app = startHomeChurchController();
        GroupsTest.logIn(Store.TEST_EMAIL, Store.PASSWORD);
        // live-next is opened here for its web chat tab, not its countdown.
        openLiveArea(app.get(), "live-next");
        View view = chatTab(app.get(), TalkJSChatFragment.class).getView();
        // With no chat name saved, the web chat shows the name panel instead of loading the page.
        waitFor(() -> view.findViewById(R.id.noUsernamePanel).getVisibility() == View.VISIBLE);
        app.pause().stop();
        app.restart().resume();

        view.findViewById(R.id.setUsernameButton).performClick();
        // After the pause and resume, the button still loads the chat page into the same web view
        // that was found before leaving.
        assertEquals("file:///android_asset/video_chat.html", shadowOf((WebView) view.findViewById(R.id.chatPanel)).getLastLoadedUrl());
    }

    @Test
    public void theWebChatAsksForANameThenLoadsWithTheUsersData() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        GroupsTest.logIn(Store.TEST_EMAIL, Store.PASSWORD);
        openLiveArea(activity, "live-next");

        TalkJSChatFragment chat = chatTab(activity, TalkJSChatFragment.class);
        View view = chat.getView();
        waitFor(() -> view.findViewById(R.id.noUsernamePanel).getVisibility() == View.VISIBLE);
        EditText name = view.findViewById(R.id.username);
        // The field starts with a suggested name rather than empty.
        assertEquals("Test", name.getText().toString());
        name.setText("Sam");
        view.findViewById(R.id.setUsernameButton).performClick();

        WebView web = view.findViewById(R.id.chatPanel);
        assertEquals("file:///android_asset/video_chat.html", shadowOf(web).getLastLoadedUrl());
        // The bridge gives the page the chosen name, the conversation id of the upcoming stream
        // and a user id.
        assertEquals("Sam", bridge(web, "getUserName"));
        assertEquals("talkjs-ls-upcoming", bridge(web, "getConversationId"));
        assertNotNull(bridge(web, "getUserId"));

        // The name dialog of the chat's menu changes it, for this church only.
        shadowOf(activity).clickMenuItem(R.id.menu_user_profile);
        // The latest dialog is the name dialog that the menu item just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.username);
        assertEquals("Sam", field.getText().toString());
        field.setText("Samuel");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name is stored per church id: setting it for the home church leaves the first
        // campus's name empty.
        waitFor(() -> "Samuel".equals(LiveStreamVideoArea.Companion.getUsername(Store.CHURCH_ID)));
        assertEquals("", LiveStreamVideoArea.Companion.getUsername(Store.CAMPUS_IDS[0]));
        // The bridge now answers with the new name.
        assertEquals("Samuel", bridge(web, "getUserName"));
    }
}

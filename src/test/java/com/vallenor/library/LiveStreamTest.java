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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.features.livestream.AppsChatRoomFragment;
import com.vallenor.library.features.livestream.LiveStreamDetailFragment;
import com.vallenor.library.features.livestream.TalkJSChatFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * J27 and J28: the livestream screen of the church's live areas (countdown, live player, nothing
 * scheduled) and its chat tab (in-app chat, or the web chat page with the user's name).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        UserHubTest.useThisApplication();
    }

    private static View openLiveArea(ChurchActivity activity, String areaId) {
        activity.selectArea(activity.getChurch().getAreaById(areaId), null);
        waitFor(() -> ChurchStartTest.contentFragment(activity) instanceof LiveStreamDetailFragment);
        return ChurchStartTest.contentFragment(activity).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment of the chat tab, once the pager has laid it out. */
    private static <F extends Fragment> F chatTab(ChurchActivity activity, Class<F> type) {
        Fragment detail = ChurchStartTest.contentFragment(activity);
        waitFor(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return detail.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null);
        });
        return type.cast(detail.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static Object bridge(WebView web, String method) throws Exception {
        Object app = shadowOf(web).getJavascriptInterface("app");
        Method m = app.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(app);
    }

    @Test
    public void upcomingStreamsCountDownAndAnAreaWithoutStreamSaysSo() {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();

        // Later today: a clock counting down to the start.
        View soon = openLiveArea(activity, "live-next");
        waitFor(() -> soon.findViewById(R.id.videoCountDownPanel).getVisibility() == View.VISIBLE);
        assertTrue(text(soon, R.id.videoCountDown), text(soon, R.id.videoCountDown).matches("00:(19|20):\\d\\d"));
        assertEquals("Midweek Prayer Live", activity.getTitle().toString());

        // Another day: the date of the start, still showing after the screen's timers ran.
        View later = openLiveArea(activity, "live-youth");
        waitFor(() -> later.findViewById(R.id.videoCountDownPanel).getVisibility() == View.VISIBLE);
        String date = text(later, R.id.videoCountDown);
        waitFor(() -> true);
        assertTrue(date, date.matches(".*\\d.*") && !date.contains(":"));
        assertEquals(View.GONE, later.findViewById(R.id.videoPanel).getVisibility());

        View none = openLiveArea(activity, "live-none");
        waitFor(() -> "No livestream scheduled".equals(text(none, R.id.videoCountDown)));
        assertEquals(View.GONE, none.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void aLiveStreamPlaysWithTheInAppChat() throws Exception {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        GroupsTest.logIn(Store.TEST_EMAIL, Store.PASSWORD);

        View live = openLiveArea(activity, "live");
        waitFor(() -> live.findViewById(R.id.videoPanel).getVisibility() == View.VISIBLE);
        Fragment detail = ChurchStartTest.contentFragment(activity);
        detail.getChildFragmentManager().executePendingTransactions();
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.videoPanel) instanceof ExoPlayerFragment);
        assertEquals(View.VISIBLE, live.findViewById(R.id.pager).getVisibility());

        AppsChatRoomFragment chat = chatTab(activity, AppsChatRoomFragment.class);
        assertEquals(View.GONE, chat.getView().findViewById(R.id.login_panel).getVisibility());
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
        assertEquals("Test", name.getText().toString());
        name.setText("Sam");
        view.findViewById(R.id.setUsernameButton).performClick();

        WebView web = view.findViewById(R.id.chatPanel);
        assertEquals("file:///android_asset/video_chat.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Sam", bridge(web, "getUserName"));
        assertEquals("talkjs-ls-upcoming", bridge(web, "getConversationId"));
        assertNotNull(bridge(web, "getUserId"));

        // The name dialog of the chat's menu changes it, for this church only.
        shadowOf(activity).clickMenuItem(R.id.menu_user_profile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.username);
        assertEquals("Sam", field.getText().toString());
        field.setText("Samuel");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("Samuel", LiveStreamVideoArea.Companion.getUsername(Store.CHURCH_ID));
        assertEquals("", LiveStreamVideoArea.Companion.getUsername(Store.CAMPUS_IDS[0]));
        assertEquals("Samuel", bridge(web, "getUserName"));
    }
}

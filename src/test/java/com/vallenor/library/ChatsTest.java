package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.features.common.chats.ChatsActivity;
import com.vallenor.library.features.groupchats.ChatsListFragment;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J23-J26: the messages list, the chat room against the backend replacement and its Pusher
 * stand-in, chat notification settings and chat pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        UserHubTest.useThisApplication();
    }

    /** The home church with the user logged in and its people profile in. */
    static ChurchActivity startLoggedIn(String email) throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        THubUtils hub = LibApplication.getInstance().getTHubUtils();
        hub.loginWithEmailPasswordAsync(null, email, Store.PASSWORD).get();
        waitFor(() -> hub.getUser() != null && hub.getUser().getPeopleUserId() != null);
        return church;
    }

    static ChatsActivity openMessages(ChurchActivity church) {
        church.selectArea(church.getChurch().getAreaById("chats"), null);
        Intent next = ChurchStartTest.nextStartedActivity(church);
        assertEquals(ChatsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
    }

    static Fragment content(ChatsActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void messagesListShowsTheMembersChatsWithUnreadMarks() throws Exception {
        ChatsActivity chats = openMessages(startLoggedIn(Store.TEST_EMAIL));
        assertTrue(content(chats) instanceof ChatsListFragment);

        RecyclerView list = chats.findViewById(R.id.chats_list);
        waitFor(() -> list.getChildCount() > 0);
        // Only the group the test user belongs to; its last message is not read yet.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Young Adults", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadMessages).getVisibility());
    }
}

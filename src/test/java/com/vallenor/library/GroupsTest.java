package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsSettingsFragment;
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.model.PeopleGroup;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * J21 and J22: a group's page opened the way the group chat's banner opens it (a click on the
 * group in the church screen), join and request, a leader's pending requests sheet, info, edit
 * and leave, invite, an unknown group, and the join-request push.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ServerTest {

    private static final String LEADER_EMAIL = "leader@example.com";

    @Before
    public void setUp() throws Exception {
        UserHubTest.useThisApplication();
    }

    private static THubUtils hub() {
        return LibApplication.getInstance().getTHubUtils();
    }

    static void logIn(String email, String password) throws Exception {
        Object res = hub().loginWithEmailPasswordAsync(null, email, password).get();
        assertTrue(String.valueOf(res), res instanceof Either.Right);
    }

    /** A new account, logged in, member of no group. */
    private static void logInNewAccount() throws Exception {
        String email = "groups" + System.nanoTime() + "@example.com";
        Object created = AppsUserDataRepository.INSTANCE.createAccountAsync(email, "password1", "Gina", "Joiner", "1234").get();
        assertTrue(String.valueOf(created), created instanceof Either.Right);
        logIn(email, "password1");
    }

    /** The church screen's click on a group (what the group chat's banner does). */
    static PeopleGroupDetailsActivity openGroup(ChurchActivity church, String groupId) {
        PeopleGroupsArea area = church.getChurch().getAreaByType(PeopleGroupsArea.AREA_TYPE);
        church.handleClick(new PeopleGroup(church.getChurch(), area.getId(), groupId), null);
        Intent next = ChurchStartTest.nextStartedActivity(church);
        return Robolectric.buildActivity(PeopleGroupDetailsActivity.class, next).setup().get();
    }

    private static Fragment page(PeopleGroupDetailsActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static <F extends Fragment> F waitForPage(PeopleGroupDetailsActivity activity, Class<F> type) {
        waitFor(() -> type.isInstance(page(activity)) && page(activity).getView() != null);
        return type.cast(page(activity));
    }

    private static View child(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersGroupShowsTheMemberPageAndAnotherTheJoinPage() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(Store.TEST_EMAIL, Store.PASSWORD);

        PeopleGroupDetailsActivity mine = openGroup(church, Store.GROUP_MEMBER);
        MyGroupDetailsFragment page = waitForPage(mine, MyGroupDetailsFragment.class);
        waitFor(() -> text(page.getView(), R.id.members_count).startsWith("3"));

        PeopleGroupDetailsActivity other = openGroup(church, Store.GROUP_PRIVATE);
        waitForPage(other, OtherGroupDetailFragment.class);
    }

    @Test
    public void joinAPublicGroupRequestAPrivateOneThatALeaderApproves() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logInNewAccount();
        String userId = hub().getUser().getId();

        PeopleGroupDetailsActivity open = openGroup(church, Store.GROUP_PUBLIC);
        waitForPage(open, OtherGroupDetailFragment.class).getView().findViewById(R.id.join_button).performClick();
        waitForPage(open, MyGroupDetailsFragment.class);
        assertTrue(server.getStore().groups.get(Store.GROUP_PUBLIC).members.contains(userId));

        PeopleGroupDetailsActivity closed = openGroup(church, Store.GROUP_PRIVATE);
        OtherGroupDetailFragment join = waitForPage(closed, OtherGroupDetailFragment.class);
        join.getView().findViewById(R.id.join_button).performClick();
        waitFor(() -> closed.getViewModel().getJoinStatus().getValue() == PeopleGroup.JOIN_STATE.PENDING_APPROVAL);
        assertEquals(closed.getString(R.string.peoplegroups_other_pending_approval_button), text(join.getView(), R.id.join_button));

        // The leader's page of the group opens the requests sheet; approving adds the member.
        hub().logout();
        logIn(LEADER_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity leader = openGroup(church, Store.GROUP_PRIVATE);
        MyGroupDetailsFragment page = waitForPage(leader, MyGroupDetailsFragment.class);
        waitFor(() -> page.getView().findViewById(R.id.requests_button).getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.requests_button).performClick();
        RecyclerView requests = leader.findViewById(R.id.bottom_sheet_peoplegroups_requests_content).findViewById(R.id.requests_list);
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1 && child(requests, 0) != null);
        assertEquals("Gina Joiner", text(child(requests, 0), R.id.name));
        child(requests, 0).findViewById(R.id.accept_button).performClick();
        waitFor(() -> leader.getViewModel().getGroup().getValue().getMembersCount() == 2);
        assertTrue(server.getStore().groups.get(Store.GROUP_PRIVATE).members.contains(userId));
        assertEquals(0, requests.getAdapter().getItemCount());
    }

    @Test
    public void aLeaderEditsTheInfoAndAMemberLeaves() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        Store.Group group = server.getStore().groups.get(Store.GROUP_PUBLIC);
        String name = group.name;
        try {
            logIn(LEADER_EMAIL, Store.PASSWORD);
            PeopleGroupDetailsActivity leader = openGroup(church, Store.GROUP_PUBLIC);
            waitForPage(leader, MyGroupDetailsFragment.class).getView().findViewById(R.id.info_button).performClick();
            MyGroupDetailsSettingsFragment settings = waitForPage(leader, MyGroupDetailsSettingsFragment.class);
            settings.getChildFragmentManager().executePendingTransactions();
            View info = settings.getChildFragmentManager().findFragmentById(R.id.group_settings_content).getView();
            waitFor(() -> info.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
            info.findViewById(R.id.edit_button).performClick();
            ((TextInputLayout) info.findViewById(R.id.edit_name)).getEditText().setText("Prayer Warriors");
            info.findViewById(R.id.save_button).performClick();
            waitFor(() -> "Prayer Warriors".equals(text(info, R.id.name)));
            assertEquals("Prayer Warriors", group.name);

            // The group's activity list names the new value.
            leader.onBackPressed();
            MyGroupDetailsFragment page = waitForPage(leader, MyGroupDetailsFragment.class);
            RecyclerView events = page.getView().findViewById(R.id.events_list);
            waitFor(() -> events.getAdapter().getItemCount() > 0 && child(events, 0) != null);
            assertTrue(text(child(events, 0), R.id.event), text(child(events, 0), R.id.event).endsWith("renamed the group to Prayer Warriors"));
        } finally {
            group.name = name;
        }

        // A member leaves from the info page; the join page comes back.
        hub().logout();
        logInNewAccount();
        PeopleGroupDetailsActivity member = openGroup(church, Store.GROUP_PUBLIC);
        waitForPage(member, OtherGroupDetailFragment.class).getView().findViewById(R.id.join_button).performClick();
        waitForPage(member, MyGroupDetailsFragment.class).getView().findViewById(R.id.info_button).performClick();
        MyGroupDetailsSettingsFragment settings = waitForPage(member, MyGroupDetailsSettingsFragment.class);
        settings.getChildFragmentManager().executePendingTransactions();
        View info = settings.getChildFragmentManager().findFragmentById(R.id.group_settings_content).getView();
        waitFor(() -> info.findViewById(R.id.leave_button).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.leave_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPage(member, OtherGroupDetailFragment.class);
        assertTrue(!server.getStore().groups.get(Store.GROUP_PUBLIC).members.contains(hub().getUser().getId()));
    }

    @Test
    public void inviteSharesTheGroup() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(Store.TEST_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity mine = openGroup(church, Store.GROUP_MEMBER);
        waitForPage(mine, MyGroupDetailsFragment.class).getView().findViewById(R.id.members_invite_button).performClick();

        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group Young Adults", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join my group Young Adults in our church app: "));
    }

    @Test
    public void aGroupTheServerDoesNotKnowShowsTheErrorSnackbar() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(Store.TEST_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity activity = openGroup(church, "g-unknown");

        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertTrue(text(root, com.google.android.material.R.id.snackbar_text).contains("This group does not exist."));
        assertEquals(null, page(activity));
    }

    @Test
    public void aJoinRequestPushOpensTheLeadersRequestsSheet() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logInNewAccount();
        Object requested = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> AppsGroupsRepository.INSTANCE.joinGroup(church.getChurch(), "groups", Store.GROUP_PRIVATE, c));
        assertTrue(String.valueOf(requested), requested instanceof Either.Right);
        hub().logout();
        logIn(LEADER_EMAIL, Store.PASSWORD);

        Map<String, String> data = new HashMap<>();
        data.put("type", "group-join-request");
        data.put("group_id", Store.GROUP_PRIVATE);
        Robolectric.setupService(FCMessagesListenerService.class).onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());

        ViewGroup sheet = church.findViewById(R.id.bottom_sheet_peoplegroups_requests_content);
        waitFor(() -> sheet.findViewById(R.id.requests_list) != null);
        RecyclerView requests = sheet.findViewById(R.id.requests_list);
        waitFor(() -> requests.getAdapter().getItemCount() > 0 && child(requests, 0) != null);
        assertEquals("Worship Band", text(child(requests, requests.getAdapter().getItemCount() - 1), R.id.group_name));
    }
}

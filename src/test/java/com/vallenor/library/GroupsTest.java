/*
 * Runs the people-groups screens as real activities against the stub server, whose Store is shared
 * by every test and checked directly for members and join requests. Helpers log accounts in
 * through the hub, open a group's details activity from the intent started by the church screen's
 * click, and find its current page in R.id.content. Views are measured and laid out by hand before
 * rows are read, and each fragment is used only once its condition has been waited for. Tests that
 * rename a group or delete one from the Store restore it in finally, so later tests see the
 * original data.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.features.MoreFragment;
import com.vallenor.library.features.peoplegroups.GroupsFragment;
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsInfoFragment;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsMembersFragment;
import com.vallenor.library.features.peoplegroups.MyGroupDetailsSettingsFragment;
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.features.thub.UserPasswordFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PeopleGroup;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.viewmodel.UserGroupViewModelFactory;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * J21 and J22: the groups screen from More, a group's page opened the way the group chat's banner
 * opens it (a click on the group in the church screen), join and request, a leader's pending requests sheet, info, edit
 * and leave, invite, an unknown group, and the join-request push.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ServerTest {

    /**
     * The leader account signs in with the same Store.PASSWORD as the test user, and it leads the
     * groups where the leader's pages and the requests sheet appear.
     */
    private static final String LEADER_EMAIL = "leader@example.com";

    @Before
    public void setUp() throws Exception {
        // The application is set up again before each test, so hub login state and the activities
        // start from the same base.
        UserHubTest.useThisApplication();
    }

    private static THubUtils hub() {
        return LibApplication.getInstance().getTHubUtils();
    }

    static void logIn(String email, String password) throws Exception {
        // A null first argument is passed through as is; the result is an Either, and only
        // Either.Right counts as a successful login.
        Object res = hub().loginWithEmailPasswordAsync(null, email, password).get();
        // The message is the result's string form, so a failed login shows the Left value in the
        // assertion error.
        assertTrue(String.valueOf(res), res instanceof Either.Right);
    }

    /** A new account, logged in, member of no group; its id on the server. */
    private static String logInNewAccount() throws Exception {
        // nanoTime makes the address different on each call, so several new accounts can be
        // created in one run without reusing an email.
        String email = "groups" + System.nanoTime() + "@example.com";
        Object created = AppsUserDataRepository.INSTANCE.createAccountAsync(email, "password1", "Gina", "Joiner", "1234").get();
        assertTrue(String.valueOf(created), created instanceof Either.Right);
        logIn(email, "password1");
        // The id comes from the stub Store's email map and not from the app, so callers can
        // compare it with the Store's member lists and join requests.
        return server.getStore().accountsByEmail.get(email).id;
    }

    /** The church screen's click on a group (what the group chat's banner does). */
    static PeopleGroupDetailsActivity openGroup(ChurchActivity church, String groupId) {
        // The PeopleGroup needs the id of the church's people-groups area along with the group id
        // to build the same object the church screen would click.
        PeopleGroupsArea area = church.getChurch().getAreaByType(PeopleGroupsArea.AREA_TYPE);
        church.handleClick(new PeopleGroup(church.getChurch(), area.getId(), groupId), null);
        // The click only starts an intent; Robolectric does not launch it, so the test takes that
        // intent and builds the details activity itself, taking it through setup.
        Intent next = ChurchStartTest.nextStartedActivity(church);
        return Robolectric.buildActivity(PeopleGroupDetailsActivity.class, next).setup().get();
    }

    private static Fragment page(PeopleGroupDetailsActivity activity) {
        // Pending fragment commits are run first, so a page replaced asynchronously is already in
        // R.id.content when it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static <F extends Fragment> F waitForPage(PeopleGroupDetailsActivity activity, Class<F> type) {
        // Both the type and a created view are required, because every caller goes on to call
        // getView() on the page it gets back.
        waitFor(() -> type.isInstance(page(activity)) && page(activity).getView() != null);
        return type.cast(page(activity));
    }

    /** Lists show their rows (and pagers their pages) once laid out. */
    static void layOut(View root) {
        // EXACTLY specs force a 1080 by 1920 pixel frame whatever the root's own layout params
        // say, and layout then places the children inside that frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View child(RecyclerView list, int index) {
        // The list is laid out before each lookup, so rows added by the adapter since the last
        // pass exist. The index counts laid-out child views, not adapter positions.
        layOut(list);
        return list.getChildAt(index);
    }

    static String text(View root, int id) {
        // The view must be a TextView; a missing id fails with a NullPointerException and any
        // other view type with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersGroupShowsTheMemberPageAndAnotherTheJoinPage() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(Store.TEST_EMAIL, Store.PASSWORD);

        PeopleGroupDetailsActivity mine = openGroup(church, Store.GROUP_MEMBER);
        MyGroupDetailsFragment page = waitForPage(mine, MyGroupDetailsFragment.class);
        // Only the leading digit is checked, because the count arrives asynchronously and the
        // label may carry more text after it.
        waitFor(() -> text(page.getView(), R.id.members_count).startsWith("3"));
        // Only leaders see the join requests.
        assertEquals(View.GONE, page.getView().findViewById(R.id.requests_button).getVisibility());
        // A page added with back history runs the step after it.
        boolean[] ran = {false};
        // A one-element array is used because a lambda cannot assign a local variable. The
        // assertion on the next line needs the callback to have run by the time setContent
        // returns.
        mine.setContent(MyGroupDetailsMembersFragment.Companion.newInstance(page.getArguments()), true, () -> ran[0] = true);
        assertTrue(ran[0]);

        PeopleGroupDetailsActivity other = openGroup(church, Store.GROUP_PRIVATE);
        waitForPage(other, OtherGroupDetailFragment.class);
    }

    private static Fragment page(GroupsFragment groups, int position) {
        // Layout comes first, so the pager has created its page fragments before they are looked
        // up.
        layOut(groups.getView());
        groups.getChildFragmentManager().executePendingTransactions();
        // The tag "f" plus the position is the one a FragmentStateAdapter gives a page whose item
        // id is its position.
        return groups.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    /** From More: the groups' log-in prompt, then a group not joined found by name and asked to join. */
    @Test
    public void groupsFromMoreLogInFindAGroupAndRequestToJoinIt() throws Exception {
        String email = "finder" + System.nanoTime() + "@example.com";
        // The account is created but not logged in, so the groups screen first shows its log-in
        // prompt.
        assertTrue(AppsUserDataRepository.INSTANCE.createAccountAsync(email, "password1", "Finn", "Finder", "1234").get() instanceof Either.Right);
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        ((BottomNavigationView) church.findViewById(R.id.menu)).setSelectedItemId(4);
        // The cast needs the bottom-bar selection above to have put MoreFragment in the content.
        ListView more = ((MoreFragment) ChurchStartTest.contentFragment(church)).getBinding().list;
        waitFor(() -> more.getAdapter() != null);
        int row = 0;
        // The scan stops at the first row whose item is the people-groups area. If no row holds
        // one, getItem is eventually called past the end.
        while (!(more.getAdapter().getItem(row) instanceof PeopleGroupsArea))
            row++;
        // The click is sent with that row's own view, position and id 0, the way the list would
        // deliver a tap.
        more.performItemClick(more.getAdapter().getView(row, null, more), row, 0);

        waitFor(() -> ChurchStartTest.contentFragment(church) instanceof GroupsFragment);
        // This view is kept, so the wait after login can tell that the groups screen was rebuilt
        // with a new view.
        View prompt = ChurchStartTest.contentFragment(church).getView();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.no_login).getVisibility());
        prompt.findViewById(R.id.login_button).performClick();
        waitFor(() -> UserHubUiTest.userSheetFragment(church) instanceof UserPasswordFragment);
        UserHubUiTest.logIn(church, email, "password1");

        // Back on the groups, logged in: a new member is in no group, the button shows the others.
        waitFor(() -> ChurchStartTest.contentFragment(church) instanceof GroupsFragment && ChurchStartTest.contentFragment(church).getView() != prompt);
        GroupsFragment groups = (GroupsFragment) ChurchStartTest.contentFragment(church);
        assertEquals(View.GONE, groups.getView().findViewById(R.id.no_login).getVisibility());
        // Page 0 holds the user's own groups; a new account has none, so no_groups shows, and its
        // button moves the pager to page 1.
        waitFor(() -> page(groups, 0) != null && page(groups, 0).getView().findViewById(R.id.no_groups).getVisibility() == View.VISIBLE);
        page(groups, 0).getView().findViewById(R.id.find_group_button).performClick();
        waitFor(() -> page(groups, 1) != null && page(groups, 1).getView() != null);
        View others = page(groups, 1).getView();
        ((TextInputLayout) others.findViewById(R.id.search)).getEditText().setText("worship");
        RecyclerView list = others.findViewById(R.id.groups_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Worship Band", text(child(list, 0), android.R.id.text1));
        child(list, 0).performClick();

        // Clicking the row only starts an intent, so the details activity is built from that
        // intent here.
        PeopleGroupDetailsActivity open = Robolectric.buildActivity(PeopleGroupDetailsActivity.class, ChurchStartTest.nextStartedActivity(church)).setup().get();
        waitForPage(open, OtherGroupDetailFragment.class).getView().findViewById(R.id.join_button).performClick();
        // The join ends in PENDING_APPROVAL rather than membership, so this group needs a leader's
        // approval.
        waitFor(() -> open.getViewModel().getJoinStatus().getValue() == PeopleGroup.JOIN_STATE.PENDING_APPROVAL);
    }

    @Test
    public void joinAPublicGroupRequestAPrivateOneThatALeaderApproves() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        // A fresh account belongs to no group, so both groups below open on the join page.
        String userId = logInNewAccount();

        PeopleGroupDetailsActivity open = openGroup(church, Store.GROUP_PUBLIC);
        waitForPage(open, OtherGroupDetailFragment.class).getView().findViewById(R.id.join_button).performClick();
        // Joining the public group replaces the join page with the member page, and the Store's
        // member list confirms the join on the server side.
        waitForPage(open, MyGroupDetailsFragment.class);
        assertTrue(server.getStore().groups.get(Store.GROUP_PUBLIC).members.contains(userId));

        PeopleGroupDetailsActivity closed = openGroup(church, Store.GROUP_PRIVATE);
        OtherGroupDetailFragment join = waitForPage(closed, OtherGroupDetailFragment.class);
        join.getView().findViewById(R.id.join_button).performClick();
        waitFor(() -> closed.getViewModel().getJoinStatus().getValue() == PeopleGroup.JOIN_STATE.PENDING_APPROVAL);
        // The join button's label switches to the pending-approval string while the request waits.
        assertEquals(closed.getString(R.string.peoplegroups_other_pending_approval_button), text(join.getView(), R.id.join_button));

        // The leader's page of the group opens the requests sheet; approving adds the member.
        hub().logout();
        logIn(LEADER_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity leader = openGroup(church, Store.GROUP_PRIVATE);
        MyGroupDetailsFragment page = waitForPage(leader, MyGroupDetailsFragment.class);
        // The requests button opens the sheet once the group's requests are in.
        PendingRequestViewModel pending = new ViewModelProvider(leader, new UserGroupViewModelFactory(LibApplication.getInstance(),
                church.getChurch(), Store.GROUP_PRIVATE)).get(Store.GROUP_PRIVATE, PendingRequestViewModel.class);
        waitFor(() -> pending.getPendingJoinRequests().getValue() != null && !pending.getPendingJoinRequests().getValue().isEmpty()
                && page.getView().findViewById(R.id.requests_button).getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.requests_button).performClick();
        RecyclerView requests = requestsSheet(leader);
        // The newest request is this user's.
        int count = requests.getAdapter().getItemCount();
        int members = leader.getViewModel().getGroup().getValue().getMembersCount();
        assertEquals("Gina Joiner", text(child(requests, count - 1), R.id.name));
        child(requests, count - 1).findViewById(R.id.accept_button).performClick();
        // The member count must grow by exactly one, and the Store's member list must then hold
        // the new user.
        waitFor(() -> leader.getViewModel().getGroup().getValue().getMembersCount() == members + 1);
        assertTrue(server.getStore().groups.get(Store.GROUP_PRIVATE).members.contains(userId));
        // (The sheet may have been opened anew meanwhile: its list is looked up again.)
        waitFor(() -> ((RecyclerView) leader.findViewById(R.id.requests_list)).getAdapter().getItemCount() == count - 1);
    }

    @Test
    public void aLeaderEditsTheInfoAndAMemberLeaves() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        // The Group object in the Store is the one the save changes, so its name is kept and
        // written back in finally even if an assertion fails.
        Store.Group group = server.getStore().groups.get(Store.GROUP_PUBLIC);
        String name = group.name;
        try {
            logIn(LEADER_EMAIL, Store.PASSWORD);
            PeopleGroupDetailsActivity leader = openGroup(church, Store.GROUP_PUBLIC);
            waitForPage(leader, MyGroupDetailsFragment.class).getView().findViewById(R.id.info_button).performClick();
            MyGroupDetailsSettingsFragment settings = waitForPage(leader, MyGroupDetailsSettingsFragment.class);
            settings.getChildFragmentManager().executePendingTransactions();
            // The info page is a child fragment of the settings page, so the child manager's
            // pending commits are run before it is looked up.
            View info = settings.getChildFragmentManager().findFragmentById(R.id.group_settings_content).getView();
            waitFor(() -> info.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
            info.findViewById(R.id.edit_button).performClick();
            ((TextInputLayout) info.findViewById(R.id.edit_name)).getEditText().setText("Prayer Warriors");
            info.findViewById(R.id.save_button).performClick();
            waitFor(() -> "Prayer Warriors".equals(text(info, R.id.name)));
            // The new name is checked in the Store object itself, to prove the save reached the
            // server.
            assertEquals("Prayer Warriors", group.name);

            // The group's activity list names the new value.
            leader.onBackPressed();
            MyGroupDetailsFragment page = waitForPage(leader, MyGroupDetailsFragment.class);
            RecyclerView events = page.getView().findViewById(R.id.events_list);
            // Row 0 of the events list must be the newest activity, which ends with the rename
            // text.
            waitFor(() -> child(events, 0) != null && text(child(events, 0), R.id.event).endsWith("Mary Leader renamed the group to Prayer Warriors"));
        } finally {
            group.name = name;
        }

        // A member leaves from the info page; the join page comes back.
        hub().logout();
        // A new account joins the public group first, so it has an info page with a leave button.
        String memberId = logInNewAccount();
        PeopleGroupDetailsActivity member = openGroup(church, Store.GROUP_PUBLIC);
        waitForPage(member, OtherGroupDetailFragment.class).getView().findViewById(R.id.join_button).performClick();
        waitForPage(member, MyGroupDetailsFragment.class).getView().findViewById(R.id.info_button).performClick();
        MyGroupDetailsSettingsFragment settings = waitForPage(member, MyGroupDetailsSettingsFragment.class);
        settings.getChildFragmentManager().executePendingTransactions();
        View info = settings.getChildFragmentManager().findFragmentById(R.id.group_settings_content).getView();
        waitFor(() -> info.findViewById(R.id.leave_button).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.leave_button).performClick();
        // The leave button opens a confirmation dialog; only its positive button carries out the
        // leave.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPage(member, OtherGroupDetailFragment.class);
        // Leaving must remove the account from the Store's member list as well as bring back the
        // join page.
        assertTrue(!server.getStore().groups.get(Store.GROUP_PUBLIC).members.contains(memberId));
    }

    /** What the system does when it restores a group page with the picker open. */
    @Test
    public void aTimePickerRestoredWithItsPageCloses() {
        FragmentManager page = ChurchStartTest.startHomeChurch().getSupportFragmentManager();
        // The picker is created by class name through the fragment factory with no arguments set,
        // and commitNow attaches it at once. The test passes once the picker has removed itself.
        page.beginTransaction().add(page.getFragmentFactory().instantiate(getClass().getClassLoader(),
                MyGroupDetailsInfoFragment.TimePickerFragment.class.getName()), "timePicker").commitNow();
        waitFor(() -> page.findFragmentByTag("timePicker") == null);
    }

    @Test
    public void inviteSharesTheGroup() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(Store.TEST_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity mine = openGroup(church, Store.GROUP_MEMBER);
        waitForPage(mine, MyGroupDetailsFragment.class).getView().findViewById(R.id.members_invite_button).performClick();

        // The invite opens a chooser, and the actual share intent is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group Young Adults", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the start of the text is compared, because it continues with content this test does
        // not check.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join my group Young Adults in our church app: "));
    }

    @Test
    public void joiningAGroupTheServerNoLongerKnowsShowsTheErrorSnackbar() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logInNewAccount();
        PeopleGroupDetailsActivity activity = openGroup(church, Store.GROUP_PUBLIC);
        OtherGroupDetailFragment join = waitForPage(activity, OtherGroupDetailFragment.class);

        Store store = server.getStore();
        // The Store's groups are copied in their order before the group is removed, so finally can
        // restore them exactly.
        Map<String, Store.Group> groups = new LinkedHashMap<>(store.groups);
        // Changes to the Store's groups are made while holding the store's lock, both here and in
        // the restore.
        synchronized (store) {
            store.groups.remove(Store.GROUP_PUBLIC);
        }
        try {
            join.getView().findViewById(R.id.join_button).performClick();
            View root = activity.getWindow().getDecorView();
            waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        } finally {
            synchronized (store) {
                store.groups.clear();
                store.groups.putAll(groups);
            }
        }
        // These checks run after the restore: the snackbar keeps the server's message, the join
        // state goes back to NOT_JOINED and the join page stays.
        assertTrue(text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text).contains("This group does not exist."));
        assertEquals(PeopleGroup.JOIN_STATE.NOT_JOINED, activity.getViewModel().getJoinStatus().getValue());
        assertTrue(page(activity) instanceof OtherGroupDetailFragment);
    }

    @Test
    public void aFailedJoinShowsTheMeetingAgain() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logInNewAccount();
        PeopleGroupDetailsActivity activity = openGroup(church, Store.GROUP_PUBLIC);
        View join = waitForPage(activity, OtherGroupDetailFragment.class).getView();
        // The meeting card must be showing before the join, so the last assertion shows that it is
        // still there after the failure.
        waitFor(() -> join.findViewById(R.id.meeting_card).getVisibility() == View.VISIBLE);

        Store store = server.getStore();
        Map<String, Store.Group> groups = new LinkedHashMap<>(store.groups);
        synchronized (store) {
            store.groups.remove(Store.GROUP_PUBLIC);
        }
        try {
            join.findViewById(R.id.join_button).performClick();
            // The failure is seen through the view model's network status turning FAILED, not
            // through the UI.
            waitFor(() -> activity.getViewModel().getNetworkStatus().getValue() == NetworkState.Status.FAILED);
        } finally {
            synchronized (store) {
                store.groups.clear();
                store.groups.putAll(groups);
            }
        }
        assertEquals(View.VISIBLE, join.findViewById(R.id.meeting_card).getVisibility());
    }

    @Test
    public void aPrivateGroupsInfoShowsTheLockIcon() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        logIn(LEADER_EMAIL, Store.PASSWORD);
        PeopleGroupDetailsActivity leader = openGroup(church, Store.GROUP_PRIVATE);
        waitForPage(leader, MyGroupDetailsFragment.class).getView().findViewById(R.id.info_button).performClick();
        MyGroupDetailsSettingsFragment settings = waitForPage(leader, MyGroupDetailsSettingsFragment.class);
        settings.getChildFragmentManager().executePendingTransactions();
        TextView title = settings.getChildFragmentManager().findFragmentById(R.id.group_settings_content).getView().findViewById(R.id.private_title);
        // The wait is for a left compound drawable. Its bounds must then be non-empty, because a
        // drawable with empty bounds does not draw.
        waitFor(() -> title.getCompoundDrawables()[0] != null);
        assertTrue(!title.getCompoundDrawables()[0].getBounds().isEmpty());
    }

    /** A new account asks to join the private group, then its leader logs in; the asker's id. */
    private static String requestToJoinThenLogInTheLeader(Church church) throws Exception {
        String userId = logInNewAccount();
        // runBlocking calls the suspending joinGroup through a Kotlin continuation. This files the
        // request directly, without the UI, before the leader logs in.
        Object requested = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> AppsGroupsRepository.INSTANCE.joinGroup(church, "groups", Store.GROUP_PRIVATE, c));
        assertTrue(String.valueOf(requested), requested instanceof Either.Right);
        hub().logout();
        logIn(LEADER_EMAIL, Store.PASSWORD);
        return userId;
    }

    private static void pushJoinRequest() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "group-join-request");
        data.put("group_id", Store.GROUP_PRIVATE);
        // The service is created by Robolectric and given a data-only message naming the
        // join-request type and the private group, as a push would deliver it.
        Robolectric.setupService(FCMessagesListenerService.class).onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    /** The list of the activity's requests sheet, once it shows requests. */
    private static RecyclerView requestsSheet(LibAbstractActivity<?> activity) {
        // The sheet container is looked up in the activity. Its list may appear later, so the test
        // waits for the list first and then for a laid-out first row.
        ViewGroup sheet = activity.findViewById(R.id.bottom_sheet_peoplegroups_requests_content);
        waitFor(() -> sheet.findViewById(R.id.requests_list) != null);
        RecyclerView requests = sheet.findViewById(R.id.requests_list);
        waitFor(() -> requests.getAdapter().getItemCount() > 0 && child(requests, 0) != null);
        return requests;
    }

    /** The sheet lists the request; declining the newest one drops it without adding the member. */
    private static void declineTheNewestRequest(LibAbstractActivity<?> activity, String userId) {
        RecyclerView requests = requestsSheet(activity);
        int count = requests.getAdapter().getItemCount();
        // Each row shows the group's name. Declining the last, newest row must shrink the list by
        // one.
        assertEquals("Worship Band", text(child(requests, count - 1), R.id.group_name));
        child(requests, count - 1).findViewById(R.id.decline_button).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == count - 1);
        // No join request from this user may be left in the Store, and the user must not have been
        // added as a member.
        assertTrue(server.getStore().joinRequests.values().stream().noneMatch(r -> r.userId.equals(userId)));
        assertTrue(!server.getStore().groups.get(Store.GROUP_PRIVATE).members.contains(userId));
    }

    @Test
    public void aJoinRequestPushOpensTheLeadersRequestsSheet() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        String userId = requestToJoinThenLogInTheLeader(church.getChurch());

        pushJoinRequest();
        declineTheNewestRequest(church, userId);
    }

    @Test
    public void aJoinRequestPushWithTheAppClosedPostsANotificationThatOpensTheSheet() throws Exception {
        // The loading activity starts the church activity from its intent, as at a cold start, and
        // the test waits until the church is loaded.
        ActivityController<ChurchLoadingActivity> loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup();
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, ChurchStartTest.nextStartedActivity(loading.get())).setup();
        waitFor(() -> church.get().getChurch() != null);
        String userId = requestToJoinThenLogInTheLeader(church.get().getChurch());
        // Both activities are destroyed before the push, so none is running when the message
        // arrives.
        loading.pause().stop().destroy();
        church.pause().stop().destroy();

        pushJoinRequest();
        ShadowNotificationManager notifications = shadowOf(LibApplication.getInstance().getSystemService(NotificationManager.class));
        waitFor(() -> notifications.getAllNotifications().size() > 0);
        // The saved intent behind the first notification's content intent is what a tap would
        // launch. A new ChurchActivity is built from it and must open the sheet.
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        declineTheNewestRequest(Robolectric.buildActivity(ChurchActivity.class, tap).setup().get(), userId);
    }

    @Test
    public void aJoinRequestPushForAnotherGroupShowsThatGroupOverAGroupsPage() throws Exception {
        ChurchActivity church = ChurchStartTest.startHomeChurch();
        String userId = requestToJoinThenLogInTheLeader(church.getChurch());
        // The leader is on another group's page when the push for the private group comes, and the
        // sheet must open over that page.
        PeopleGroupDetailsActivity page = openGroup(church, Store.GROUP_MEMBER);
        waitForPage(page, MyGroupDetailsFragment.class);

        pushJoinRequest();
        declineTheNewestRequest(page, userId);
    }
}

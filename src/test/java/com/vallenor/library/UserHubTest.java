/*
 * Runs the user hub's repositories and THubUtils directly against the shared stub server, then
 * inflates the hub's layouts. Before each test, setUp rewrites the static app field of five
 * repository singletons with the current LibApplication. The round-trip test goes in a fixed
 * order, and each step needs the state the one before left: a refused log in, a new account, a
 * profile edit, then app data saved, cleared locally and brought back by the next log in. Futures
 * are read with get(), main-thread results with waitFor, and Room calls go through inBackground.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.vallenor.library.databinding.BottomSheetAuthenticationBinding;
import com.vallenor.library.databinding.DropdownitemSingleLineBinding;
import com.vallenor.library.databinding.FragmentThubSignUpBinding;
import com.vallenor.library.databinding.FragmentThubUserPasswordBinding;
import com.vallenor.library.databinding.FragmentUserDetailsBinding;
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoFieldBinding;
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoSeparatorBinding;
import com.vallenor.library.databinding.FragmentUserProfileBinding;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.AppsUsersRepository;
import com.vallenor.library.features.thub.PeopleProfileRepository;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.model.User;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;

import arrow.core.Either;

/**
 * J16-J20 below the screens, against the backend replacement: log in (refused and accepted),
 * create an account, profile read and update, app data backed up and restored after log out
 * and log in; and the user hub layouts with their bindings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHubTest extends ServerTest {

    /**
     * The repositories are Kotlin objects that keep the application they first saw. Robolectric
     * makes a new application for every test in the same class loader, so they are pointed at
     * this test's one.
     */
    private static final sun.misc.Unsafe UNSAFE;

    static {
        // Unsafe's single instance sits in its private static field theUnsafe; setAccessible lifts
        // the private check, and get takes null because the field is static.
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * getDeclaredField looks up app on each object's own class; a NoSuchFieldException leaves at
     * once, so the repositories after it keep their old application. staticFieldBase and
     * staticFieldOffset locate the static slot, and putObject writes there past the final
     * modifier, which Field.set refuses. Package-private so UserHubUiTest's setUp uses it too.
     */
    static void useThisApplication() throws Exception {
        for (Object repository : new Object[]{AppsUserDataRepository.INSTANCE, PeopleProfileRepository.INSTANCE,
                AppsUsersRepository.INSTANCE, com.vallenor.library.features.peoplegroups.AppsGroupsRepository.INSTANCE,
                com.vallenor.library.features.common.chats.AppsChatsRepository.INSTANCE}) {
            // A static final field: only Unsafe can write it.
            Field app = repository.getClass().getDeclaredField("app");
            UNSAFE.putObject(UNSAFE.staticFieldBase(app), UNSAFE.staticFieldOffset(app), LibApplication.getInstance());
        }
    }

    @Before
    public void setUp() throws Exception {
        useThisApplication();
    }

    /** Room refuses the main thread. */
    private static void inBackground(Runnable r) throws InterruptedException {
        // join blocks until the runnable ends, and it also makes what the runnable wrote, such as
        // note[0] below, visible here.
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void logInProfileAndAppDataRoundTrip() throws Exception {
        LibApplication app = LibApplication.getInstance();
        // Any non-null result ends the wait, success or failure alike.
        waitFor(() -> app.isAsyncInitializedSucessfully() != null);
        THubUtils hub = app.getTHubUtils();

        // A wrong password is refused with the server's message.
        Either<ErrorResult, THubUtils.LOGIN_RESULT> refused = hub.loginWithEmailPasswordAsync(null, Store.TEST_EMAIL, "not-the-password").get();
        assertTrue(refused instanceof Either.Left);
        assertEquals("The e-mail or password is not correct.", ((Either.Left<ErrorResult>) refused).getValue().getMessage());
        assertFalse(hub.isIdentified());

        // A new account logs in at once; it has no backed-up data yet.
        String email = "hub" + System.nanoTime() + "@example.com";
        Either<ErrorResult, Boolean> created = AppsUserDataRepository.INSTANCE.createAccountAsync(email, "password1", "Core", "Tester", "1234").get();
        assertTrue(String.valueOf(created), created instanceof Either.Right);
        Either<ErrorResult, THubUtils.LOGIN_RESULT> loggedIn = hub.loginWithEmailPasswordAsync(null, email, "password1").get();
        // A Left fails at the cast with ClassCastException, before the assertion is reached.
        assertEquals(String.valueOf(loggedIn), THubUtils.LOGIN_RESULT.LOGGED_IN, ((Either.Right<THubUtils.LOGIN_RESULT>) loggedIn).getValue());
        assertEquals("Core", hub.getFirstName());
        assertTrue(hub.getBearerToken().startsWith("Bearer "));
        waitFor(() -> app.getUserViewModel().getUser().getValue() != null);

        // The church's organisation gives the people profile; edits come back from the server.
        app.getChurchViewModel().selectChurch(Store.CHURCH_ID);
        waitFor(() -> hub.getUser().getPeopleUserId() != null);
        assertEquals(Store.ORG_ID, hub.getUser().getOrganizationId());
        // The edits go on a clone, and the wait below watches the hub's own user until the new
        // phone number shows there.
        User edited = hub.getUser().clone();
        edited.setPhoneNumber("5551234");
        edited.setGender("female");
        edited.setAddressCity("Springfield");
        edited.setDateOfBirth(LocalDate.of(1990, 5, 12));
        app.getUserViewModel().updateProfile(edited);
        waitFor(() -> "5551234".equals(hub.getUser().getPhoneNumber()));
        assertEquals("female", hub.getUser().getGender());
        assertEquals("Springfield", hub.getUser().getAddressCity());
        assertEquals(LocalDate.of(1990, 5, 12), hub.getUser().getDateOfBirth());

        // App data saved, lost locally, and restored by the next log in.
        inBackground(() -> app.getDatabase().savedNoteDao().insertAll(new SavedNote("https://notes.example/1", "my note")));
        Either<ErrorResult, Boolean> saved = AppsUserDataRepository.INSTANCE.saveAppDataAsync().get();
        assertTrue(String.valueOf(saved), saved instanceof Either.Right);
        hub.logout();
        assertFalse(hub.isIdentified());
        // Cleared only locally and after log out, so the note can come back only from the server's
        // copy.
        inBackground(() -> app.getDatabase().savedNoteDao().deleteAll());

        Either<ErrorResult, THubUtils.LOGIN_RESULT> again = hub.loginWithEmailPasswordAsync(null, email, "password1").get();
        // The second log in must report the restore, unlike the first log in of this account,
        // which had no backup yet.
        assertEquals(String.valueOf(again), THubUtils.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED, ((Either.Right<THubUtils.LOGIN_RESULT>) again).getValue());
        // A one-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        final SavedNote[] note = new SavedNote[1];
        inBackground(() -> note[0] = app.getDatabase().savedNoteDao().loadById("https://notes.example/1"));
        assertNotNull(note[0]);
        assertEquals("my note", note[0].getNote());
    }

    @Test
    public void userHubLayoutsInflateWithTheirBindings() {
        // The AppCompat and Material views in these layouts need theme attributes, so inflation
        // goes through a context themed with AppTheme.
        ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater li = LayoutInflater.from(c);
        FrameLayout parent = new FrameLayout(c);
        assertNotNull(FragmentThubUserPasswordBinding.inflate(li, parent, false).usernameText);
        assertNotNull(FragmentThubSignUpBinding.inflate(li, parent, false).confirmpinText);
        FragmentUserDetailsBinding details = FragmentUserDetailsBinding.inflate(li, parent, false);
        assertNotNull(details.coreInfo.coreInfoEmail);
        assertNotNull(details.churchInfoCard.churchInfoServices);
        // attachToRoot true adds each inflated row to personalInfoFields, so the count of 2 holds
        // only if that container starts empty in the layout.
        FragmentUserDetailsPersonalInfoFieldBinding.inflate(li, details.personalInfo.personalInfoFields, true);
        FragmentUserDetailsPersonalInfoSeparatorBinding.inflate(li, details.personalInfo.personalInfoFields, true);
        assertEquals(2, details.personalInfo.personalInfoFields.getChildCount());
        View profile = li.inflate(R.layout.fragment_user_profile, parent, false);
        assertNotNull(FragmentUserProfileBinding.bind(profile).quickGiveButtonVisa);
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The badge is looked up inside the alerts item's action view, not in the toolbar.
        toolbar.inflateMenu(R.menu.menu_user_profile);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_alerts).getActionView().findViewById(R.id.menu_alerts_badge));
        assertNotNull(BottomSheetAuthenticationBinding.inflate(li, parent, false).authenticationContent);
        assertNotNull(DropdownitemSingleLineBinding.inflate(li, parent, false).name);
        // Each of the three edit layouts must hold the wait spinner, the OK button and the profile
        // image.
        for (int id : new int[]{R.layout.fragment_user_details_core_info_edit, R.layout.fragment_user_details_church_info_edit,
                R.layout.fragment_user_details_personal_info_edit}) {
            View v = li.inflate(id, parent, false);
            assertNotNull(v.findViewById(R.id.waitSpinnerImage));
            assertNotNull(v.findViewById(R.id.ok));
            assertNotNull(v.findViewById(R.id.profile_image));
        }
    }
}

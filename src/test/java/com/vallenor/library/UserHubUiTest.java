/*
 * Drives the user sheet of a started home church as a user would: helpers open the sheet on the
 * log-in fragment, type into TextInputLayouts by id and click buttons, and each step then polls
 * with waitFor until the fragment in authentication_content changes. Tests log in with the store's
 * test account, or create a fresh account through the steps of the sign-up fragment and go on with
 * that one. Checks read the hub state from THubUtils, the shown views and dialogs, and for profile
 * and app data the server's copy or the local Room database and settings. setUp first repoints the
 * repository singletons at this test's application.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.EditPersonalInfoFragment;
import com.vallenor.library.features.thub.MyDetailsFragment;
import com.vallenor.library.features.thub.SignUpFragment;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.features.thub.UserPasswordFragment;
import com.vallenor.library.features.thub.UserProfileFragment;
import com.vallenor.library.model.User;
import com.vallenor.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * J16-J20 through the screens (the user sheet of ChurchActivity) against the backend replacement:
 * log in, a refused log in, create an account, edit the profile, and app data backed up and
 * restored.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHubUiTest extends ServerTest {

    /**
     * Pending transactions run first because fragment commits are asynchronous, so the lookup sees
     * the latest one; null means the sheet holds no fragment, as after it closes.
     */
    static Fragment userSheetFragment(ChurchActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.authentication_content);
    }

    /**
     * The sheet of the user-profile area must come up on the log-in fragment; waitFor fails the
     * test after 60 seconds otherwise.
     */
    private static ChurchActivity openLogIn() {
        ChurchActivity activity = ChurchStartTest.startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaByType("user-profile"), null);
        waitFor(() -> userSheetFragment(activity) instanceof UserPasswordFragment);
        return activity;
    }

    /**
     * The id names a TextInputLayout, not its EditText; the text goes into the edit text it wraps.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((TextInputLayout) fragment.getView().findViewById(id)).getEditText().setText(text);
    }

    /**
     * Only fills the two fields and clicks; it does not wait, so each caller polls for the outcome
     * it expects.
     */
    static void logIn(ChurchActivity activity, String email, String password) {
        Fragment login = userSheetFragment(activity);
        type(login, R.id.username, email);
        type(login, R.id.password, password);
        login.getView().findViewById(R.id.login_button).performClick();
    }

    @Before
    public void setUp() throws Exception {
        UserHubTest.useThisApplication();
    }

    /**
     * Runs Room work off the main thread and blocks until it ends; join makes the runnable's
     * writes visible afterwards.
     */
    private static void inBackground(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    private static THubUtils hub() {
        return LibApplication.getInstance().getTHubUtils();
    }

    @Test
    public void logInShowsTheProfile() {
        ChurchActivity activity = openLogIn();
        logIn(activity, Store.TEST_EMAIL, Store.PASSWORD);

        waitFor(() -> userSheetFragment(activity) instanceof UserProfileFragment);
        assertTrue(hub().isIdentified());
        assertEquals("Test", hub().getFirstName());
        assertTrue(hub().getBearerToken().startsWith("Bearer "));
        // The people profile of the church's organisation comes in.
        waitFor(() -> hub().getUser().getPeopleUserId() != null);
        TextView name = userSheetFragment(activity).getView().findViewById(R.id.user_name);
        // contentEquals compares characters, so it holds whether getText returns a String or a
        // styled CharSequence; waiting lets the name fill in after the profile arrives.
        waitFor(() -> "Test User".contentEquals(name.getText()));
    }

    @Test
    public void theProfilesGivingHistoryButtonListsTheGifts() {
        ChurchActivity activity = openLogIn();
        logIn(activity, Store.TEST_EMAIL, Store.PASSWORD);
        waitFor(() -> userSheetFragment(activity) instanceof UserProfileFragment);

        // Giving history opens as a list screen of the activity and the sheet goes away, which the
        // null at the end checks.
        userSheetFragment(activity).getView().findViewById(R.id.giving_history_button).performClick();

        View gift = ContentAreasTest.row(ContentAreasTest.listOf(activity, 3), 0);
        assertEquals("Giving History", activity.getTitle().toString());
        assertEquals("$50.00", ContentAreasTest.text(gift, R.id.itemTitle));
        assertEquals("General Fund · Visa *4242", ContentAreasTest.text(gift, R.id.itemDescription1));
        assertEquals("Visa *9090", ContentAreasTest.text(ContentAreasTest.row(ContentAreasTest.listOf(activity, 3), 2), R.id.itemDescription1));
        assertNull(userSheetFragment(activity));
    }

    private static TextInputLayout openBirthDateEditor() {
        ChurchActivity activity = openLogIn();
        logIn(activity, Store.TEST_EMAIL, Store.PASSWORD);
        // Waits for the birth date as well, so the editor opens on a stored date, not an empty
        // field.
        waitFor(() -> userSheetFragment(activity) instanceof UserProfileFragment && hub().getUser().getDateOfBirth() != null);
        // Profile, then my details, then the personal info editor; each click is followed by a
        // wait for the next fragment.
        userSheetFragment(activity).getView().findViewById(R.id.my_details_button).performClick();
        waitFor(() -> userSheetFragment(activity) instanceof MyDetailsFragment);
        userSheetFragment(activity).getView().findViewById(R.id.personal_info_edit_button).performClick();
        waitFor(() -> userSheetFragment(activity) instanceof EditPersonalInfoFragment);
        return userSheetFragment(activity).getView().findViewById(R.id.personal_info_edit_birthdate);
    }

    @Test
    public void theBirthDateEditorShowsTheStoredDayWestOfGreenwich() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so the old one is put back in finally even when
        // the assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            // The server's 1990-04-12 is shown as that day, not the day before.
            TextInputLayout birthDate = openBirthDateEditor();
            // The field shows month-day-two-digit-year. A date kept as midnight UTC would fall at
            // 7 pm on April 11 in Chicago, five hours behind UTC on daylight time in April 1990,
            // and would show 04-11-90.
            assertEquals("04-12-90", birthDate.getEditText().getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theCalendarOpensOnTodayWhenTheDateFieldHoldsOtherText() {
        TextInputLayout birthDate = openBirthDateEditor();
        // This text is not in the editor's month-day-year form with dashes, so it cannot be read
        // back as a date.
        birthDate.getEditText().setText("4/12/1990");

        // text_input_end_icon is the id Material gives a TextInputLayout's end icon, here the one
        // that opens the calendar.
        birthDate.findViewById(R.id.text_input_end_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }

    /** What the system does when it restores a screen with the picker open. */
    @Test
    public void aDatePickerRestoredWithItsScreenCloses() {
        // Created by class name through the fragment factory, with no arguments set, and added
        // synchronously with commitNow; the wait passes once no fragment is left under the tag.
        FragmentManager screen = ChurchStartTest.startHomeChurch().getSupportFragmentManager();
        screen.beginTransaction().add(screen.getFragmentFactory().instantiate(getClass().getClassLoader(),
                EditPersonalInfoFragment.DatePickerFragment.class.getName()), "datePicker").commitNow();
        waitFor(() -> screen.findFragmentByTag("datePicker") == null);
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialog() {
        ChurchActivity activity = openLogIn();
        logIn(activity, Store.TEST_EMAIL, "not-the-password");

        // The refusal comes back asynchronously, so the dialog is waited for before its message is
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("The e-mail or password is not correct.", message.getText().toString());
        assertTrue(!hub().isIdentified());
        assertTrue(userSheetFragment(activity) instanceof UserPasswordFragment);
    }

    private static String createAccount(ChurchActivity activity) {
        String email = "new" + System.nanoTime() + "@example.com";
        // Sign-up takes three steps in one fragment: names, then e-mail and password, then a PIN
        // typed twice; next_button moves on and login_button submits.
        userSheetFragment(activity).getView().findViewById(R.id.signup_message).performClick();
        waitFor(() -> userSheetFragment(activity) instanceof SignUpFragment);
        Fragment signUp = userSheetFragment(activity);
        type(signUp, R.id.firstname, "Nora");
        type(signUp, R.id.lastname, "New");
        signUp.getView().findViewById(R.id.next_button).performClick();
        type(signUp, R.id.username, email);
        type(signUp, R.id.password, "password1");
        signUp.getView().findViewById(R.id.next_button).performClick();
        type(signUp, R.id.pin, "1234");
        type(signUp, R.id.confirmpin, "1234");
        signUp.getView().findViewById(R.id.login_button).performClick();
        // Logged in, and the sheet has gone on to the profile (later screens are not replaced by it).
        waitFor(() -> hub().isIdentified() && userSheetFragment(activity) instanceof UserProfileFragment);
        return email;
    }

    @Test
    public void createAccountThenLogIn() {
        ChurchActivity activity = openLogIn();
        String email = createAccount(activity);

        assertEquals(email, hub().getUser().getEmail());

        // The new account logs in again with its password.
        hub().logout();
        // Waits until the view model shows nobody logged in before reopening the sheet, which must
        // then come up on the log-in fragment.
        waitFor(() -> LibApplication.getInstance().getUserViewModel().getUser().getValue() == null);
        activity.selectArea(activity.getChurch().getAreaByType("user-profile"), null);
        waitFor(() -> userSheetFragment(activity) instanceof UserPasswordFragment);
        logIn(activity, email, "password1");
        waitFor(() -> hub().isIdentified() && userSheetFragment(activity) instanceof UserProfileFragment);
        assertEquals("Nora", hub().getFirstName());
    }

    @Test
    public void backOnTheProfileAfterCreatingAnAccountClosesTheSheet() {
        ChurchActivity activity = openLogIn();
        createAccount(activity);

        // Back on the profile reached by sign-up must close the sheet, not return to a sign-up
        // step.
        activity.onBackPressed();

        assertNull(userSheetFragment(activity));
    }

    @Test
    public void editedProfileComesBackFromTheServer() throws Exception {
        ChurchActivity activity = openLogIn();
        createAccount(activity);
        waitFor(() -> hub().getUser().getPeopleUserId() != null);

        User edited = hub().getUser().clone();
        edited.setPhoneNumber("5551234");
        edited.setAddressCity("Springfield");
        edited.setGender("female");
        LibApplication.getInstance().getUserViewModel().updateProfile(edited);
        waitFor(() -> "5551234".equals(hub().getUser().getPhoneNumber()));

        // A fresh read of the server's copy has the same values.
        Object fresh = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> com.vallenor.library.features.thub.PeopleProfileRepository.INSTANCE.retrieveProfile(false, c));
        // runBlocking above runs the suspend retrieveProfile to completion on this thread; a Left
        // result fails here at the cast with ClassCastException.
        User server = (User) ((Either.Right<?>) fresh).getValue();
        assertEquals("5551234", server.getPhoneNumber());
        assertEquals("Springfield", server.getAddressCity());
        assertEquals("female", server.getGender());
    }

    @Test
    public void appDataIsRestoredAfterLogOutAndLogIn() throws Exception {
        ChurchActivity activity = openLogIn();
        String email = createAccount(activity);
        LibApplication app = LibApplication.getInstance();

        // The note text must come back character for character, quotes included.
        inBackground(() -> app.getDatabase().savedNoteDao().insertAll(new SavedNote("https://notes.example/1", "{\"a\":\"my note\"}")));
        // commit writes the setting synchronously, so it is in place before the backup is taken.
        app.getSettings().edit().putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 7).commit();
        Object saved = AppsUserDataRepository.INSTANCE.saveAppDataAsync().get();
        assertTrue(String.valueOf(saved), saved instanceof Either.Right);

        hub().logout();
        inBackground(() -> app.getDatabase().savedNoteDao().deleteAll());
        // Set to 1 after log out, the same as getInt's default below, so reading 7 later can only
        // come from the restored data.
        app.getSettings().edit().putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1).commit();

        activity.selectArea(activity.getChurch().getAreaByType("user-profile"), null);
        waitFor(() -> userSheetFragment(activity) instanceof UserPasswordFragment);
        logIn(activity, email, "password1");
        // The restored data reopens the home church and closes this screen.
        waitFor(activity::isFinishing);
        assertTrue(hub().isIdentified());
        final SavedNote[] note = new SavedNote[1];
        inBackground(() -> note[0] = app.getDatabase().savedNoteDao().loadById("https://notes.example/1"));
        assertNotNull(note[0]);
        assertEquals("{\"a\":\"my note\"}", note[0].getNote());
        assertEquals(7, app.getSettings().getInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1));
    }
}

/*
 * Drives the Notes area and the Bible reader under Robolectric against the stub server.
 * openFirstNote opens the first row of the notes list, waits until the note page's address is
 * loaded, then plays the web view client's page-started and page-finished callbacks by hand;
 * callBridge then stands in for the page's script by calling the "notesInterface" object
 * reflectively with string arguments. Saved notes are checked in the Room database through
 * inBackground, and the file and email paths through the written file and the started intents. The
 * Bible tests wait on the toolbar's book and chapter texts after each tap.
 */
package com.vallenor.library;

import static com.vallenor.library.ChurchStartTest.contentFragment;
import static com.vallenor.library.ChurchStartTest.nextStartedActivity;
import static com.vallenor.library.ChurchStartTest.startHomeChurch;
import static com.vallenor.library.SermonsTest.app;
import static com.vallenor.library.SermonsTest.inBackground;
import static com.vallenor.library.SermonsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.features.bible.BibleFragment;
import com.vallenor.library.features.notes.NoteDetailFragment;
import com.vallenor.library.features.notes.NotesFragment;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.features.notes.db.SavedNoteDao;
import com.vallenor.library.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.Predicate;

/**
 * J14 and J15: the notes list, a fill-in note page with its JavaScript bridge, and the Bible
 * reader.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesBibleTest extends ServerTest {

    /**
     * Depth-first and pre-order: the root is tested before its children and children in index
     * order, so the first match in that order wins; returns null when nothing matches, and the
     * predicate runs only on views of the given type.
     */
    static <V extends View> V findView(View root, Class<V> type, Predicate<V> test) {
        if (type.isInstance(root) && test.test(type.cast(root)))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findView(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Opens the first note of the Notes area and lets its page load. */
    static WebView openFirstNote(ChurchActivity activity) {
        activity.selectArea(activity.getChurch().getAreaById("notes"), null);
        // Row 0 is the first note in the list; the address below assumes it is note 5001.
        row((NotesFragment) contentFragment(activity), 0).itemView.performClick();
        waitFor(() -> contentFragment(activity) instanceof NoteDetailFragment);
        // A predicate that accepts every view takes the first WebView in the fragment's tree.
        WebView webView = findView(contentFragment(activity).getView(), WebView.class, v -> true);
        String url = server.getBaseUrl() + "/appfeed/pages/notes/5001.html";
        waitFor(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
        // The shadow web view fires no client callbacks, so both are called by hand; page-started
        // comes first because the client tracks the current page, and page-finished makes the
        // fragment run its fill-in script.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return webView;
    }

    /** Calls the page's bridge object as the page's script does. */
    static Object callBridge(WebView webView, String method, String... args) throws Exception {
        // The same name the page script uses in
        // populateFillinNotes(notesInterface.getStoredNotes(...)).
        Object bridge = shadowOf(webView).getJavascriptInterface("notesInterface");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method called here takes only strings, so the signature is args.length
        // String types; storeNotes(url, json) is looked up as storeNotes(String, String).
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets invoke reach the public method when the bridge class itself is not public.
        m.setAccessible(true);
        // The cast spreads the array as the argument list instead of passing it as one argument.
        return m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void notesTypedThroughTheBridgeAreSavedAndComeBackOnReopening() throws Exception {
        ChurchActivity activity = startHomeChurch();
        WebView page = openFirstNote(activity);
        String url = server.getBaseUrl() + "/appfeed/pages/notes/5001.html";
        // After the page finishes, the fragment hides the page's button and fills the blanks with
        // what the bridge holds for this address.
        assertEquals("hideButton();populateFillinNotes(notesInterface.getStoredNotes('" + url + "'));",
                shadowOf(page).getLastEvaluatedJavascript());

        // As the page does when a blank is filled: blank1 gets "gift".
        callBridge(page, "storeNotes", url, "{\"blank1\":\"gift\"}");
        // The save is asynchronous, so the row is polled, and read off the main thread.
        waitFor(() -> {
            SavedNote saved = inBackground(() -> app().getDatabase().savedNoteDao().loadById(url));
            return saved != null && "{\"blank1\":\"gift\"}".equals(saved.getNote());
        });

        activity.onBackPressed();
        WebView reopened = openFirstNote(activity);
        // The reopened page gets back the JSON saved before leaving.
        assertEquals("{\"blank1\":\"gift\"}", callBridge(reopened, "getStoredNotes", url));
        // Another page loaded in the same view gets nothing from the bridge.
        shadowOf(reopened).getWebViewClient().onPageStarted(reopened, server.getBaseUrl() + "/appfeed/pages/welcome.html", null);
        // Once another page has started in the view, the bridge answers "{}" even for the note's
        // own address.
        assertEquals("{}", callBridge(reopened, "getStoredNotes", url));
    }

    @Test
    public void choosingAnotherNoteAfterFollowingALinkKeepsTheNotesOfTheFirst() throws Exception {
        ChurchActivity activity = startHomeChurch();
        WebView page = openFirstNote(activity);
        String url = server.getBaseUrl() + "/appfeed/pages/notes/5001.html";
        NotesArea area = (NotesArea) activity.getChurch().getAreaById("notes");
        callBridge(page, "storeNotes", url, "{\"blank1\":\"gift\"}");

        // A link on the note page leads to another page, then the second note is chosen.
        shadowOf(page).getWebViewClient().onPageStarted(page, server.getBaseUrl() + "/appfeed/pages/welcome.html", null);
        ((NoteDetailFragment) contentFragment(activity)).onItemSelected(area.getNoteByUrl(server.getBaseUrl() + "/appfeed/pages/notes/5002.html"));
        // That page has no fill-ins: a script asking it for them gets null.
        ValueCallback<String> answer = shadowOf(page).getLastEvaluatedJavascriptCallback();
        // The callback is null when no script was evaluated with one; the answer "null" stands for
        // a page with no fill-ins.
        if (answer != null)
            answer.onReceiveValue("null");
        // The first note still holds what the bridge stored, so the other page's null answer did
        // not overwrite it.
        assertEquals("{\"blank1\":\"gift\"}", area.getNoteByUrl(url).getData());
    }

    @Test
    public void notesSavedForOnePageAreNotFoundUnderAnotherPagesAddress() {
        SavedNoteDao dao = app().getDatabase().savedNoteDao();
        inBackground(() -> {
            // Stored under the exact address, with a capital W and a hyphen.
            dao.insertAll(new SavedNote(server.getBaseUrl() + "/appfeed/pages/notes/Week-1.html", "{\"blank1\":\"gift\"}"));
            return null;
        });
        // An address differing only in case and in hyphen versus underscore finds nothing, so the
        // key is not normalised.
        assertNull(inBackground(() -> dao.loadById(server.getBaseUrl() + "/appfeed/pages/notes/week_1.html")));
    }

    @Test
    public void saveWritesTheServersDocumentAndKeepsTheNotesUnderTheNotePage() throws Exception {
        ChurchActivity activity = startHomeChurch();
        WebView page = openFirstNote(activity);
        String url = server.getBaseUrl() + "/appfeed/pages/notes/5001.html";
        Note note = ((NotesArea) activity.getChurch().getAreaById("notes")).getNoteByUrl(url);

        // Save asks the page by script; the line after plays the page's answer through the
        // callback of that script.
        contentFragment(activity).getView().findViewById(R.id.save_notes_button).performClick();
        // The page answers the app's script with its save address and its fill-ins.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"url\":\"https://appfeed.prod-host.example"
                + "/feeds/church/1000/notes/5001/save\",\"json\":\"{\\\"blank1\\\":\\\"gift\\\"}\"}");

        File file = DownloadsArea.getSermonNotesLocalFile(note, "");
        // The file is written asynchronously; a non-zero length marks it as written.
        waitFor(() -> file.length() > 0);
        // The fill-in blank1 = gift shows in the file as "- blank1: gift".
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("- blank1: gift"));
        SavedNote saved = inBackground(() -> app().getDatabase().savedNoteDao().loadById(url));
        // The JSON from the page's answer is kept under the note page's address, not under the
        // save address in the answer.
        assertEquals("{\"blank1\":\"gift\"}", saved.getNote());
    }

    @Test
    public void emailAsksAValidAddressThenThePageSendsTheMail() {
        ChurchActivity activity = startHomeChurch();
        WebView page = openFirstNote(activity);
        View sendButton = contentFragment(activity).getView().findViewById(R.id.email_notes_button);

        sendButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's tree is the address field.
        findView(ask.getWindow().getDecorView(), EditText.class, v -> true).setText("not an address");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An invalid address makes the app show another dialog and store nothing.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        // Church "1000" is the home church of the stub feed, the same id used in the save address
        // above.
        assertEquals(null, NotesArea.Companion.getEmail("1000"));

        sendButton.performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        findView(again.getWindow().getDecorView(), EditText.class, v -> true).setText("me@example.com");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address is stored for the church.
        waitFor(() -> "me@example.com".equals(NotesArea.Companion.getEmail("1000")));
        // The address is handed to the page by evaluating its sendUserNotesToEmailFinal function.
        assertEquals("sendUserNotesToEmailFinal('me@example.com');", shadowOf(page).getLastEvaluatedJavascript());

        // The page's sendUserNotesToEmailFinal goes to a mailto: address, which leaves the app.
        String mailto = "mailto:me@example.com?subject=Sermon%20notes";
        // True means the client handles the mailto URL itself instead of letting the web view load
        // it, and starts an activity with it as data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mailto));
        Intent send = nextStartedActivity(activity);
        assertEquals(mailto, send.getDataString());
    }

    static String toolbarText(ChurchActivity activity, int id) {
        // Casts without a null check, so callers first make sure the view exists, as
        // waitForChapter does.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForChapter(ChurchActivity activity, String book, String chapter) {
        // The null check keeps the cast in toolbarText from failing before the toolbar holds the
        // Bible's views.
        waitFor(() -> activity.findViewById(R.id.book) != null && book.equals(toolbarText(activity, R.id.book))
                && chapter.equals(toolbarText(activity, R.id.chapter)));
    }

    @Test
    public void theBibleShowsItsBooksAndMovesAcrossABooksEnd() {
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("bible"), null);
        BibleFragment bible = (BibleFragment) contentFragment(activity);
        // The reader opens at John 1 in the stub data.
        waitForChapter(activity, "John", "1");
        TextView content = bible.getView().findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("In the beginning was the Word"));

        bible.getView().findViewById(R.id.prev).performClick();
        // Prev from a book's first chapter crosses to the last chapter of the book before it in
        // the server's list, here Psalms 150; next crosses back.
        waitForChapter(activity, "Psalms", "150");
        bible.getView().findViewById(R.id.next).performClick();
        waitForChapter(activity, "John", "1");

        // Opens the index of books.
        activity.findViewById(R.id.bibleBookChapter).performClick();
        // contentEquals compares the view's CharSequence with the exact name without converting it
        // to a String.
        waitFor(() -> findView(bible.getView(), TextView.class, v -> "Romans".contentEquals(v.getText())) != null);
        findView(bible.getView(), TextView.class, v -> "Romans".contentEquals(v.getText())).performClick();
        waitForChapter(activity, "Romans", "1");

        shadowOf(activity).clickMenuItem(R.id.menu_bible_youversion);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The menu item asks first in a dialog; confirming starts an activity on an app store
        // link.
        assertEquals("market://details?id=com.sirma.mobile.bible.android", nextStartedActivity(activity).getDataString());
    }

    @Test
    public void aChapterTheServerLacksShowsTheError() {
        ChurchActivity activity = startHomeChurch();
        activity.selectArea(activity.getChurch().getAreaById("bible"), null);
        BibleFragment bible = (BibleFragment) contentFragment(activity);
        waitForChapter(activity, "John", "1");

        // John 21 from the index: the server has no such chapter.
        activity.findViewById(R.id.bibleBookChapter).performClick();
        // Book, then chapter, are picked from the index by their exact text.
        clickText(bible, "John");
        clickText(bible, "21");
        // The message is searched across the whole window and matched by its opening words.
        waitFor(() -> findView(activity.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().startsWith("Chapter not available")) != null);
    }

    private static void clickText(BibleFragment bible, String text) {
        // The view is found again for the click, as the reference seen by the wait is not kept.
        waitFor(() -> findView(bible.getView(), TextView.class, v -> text.contentEquals(v.getText())) != null);
        findView(bible.getView(), TextView.class, v -> text.contentEquals(v.getText())).performClick();
    }
}

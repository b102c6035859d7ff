/*
 * Shows a note's web page in a WebView with a bar of email, save and player buttons, and keeps the
 * notes a user fills in on that page. Page scripts reach the fragment through a "notesInterface"
 * bridge, and the fragment calls page functions through evaluateJavascript. Notes are stored
 * locally through NotesArea when the user switches notes, leaves the page, stops the fragment or
 * emails the notes. Saving posts the page's data to a URL the page supplies and writes the reply
 * to a file on a background task. startedPageUrl, set when a page starts loading, limits bridge
 * reads and writes to the note page currently loading. Subclasses map a URL to the Note to store,
 * and MediaPlayerHelper callbacks set the player button.
 */
package com.vallenor.library.features.notes;

import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MediaPlayerHelper;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

public abstract class AbstractNoteDetailFragment<A extends AbstractArea> extends WebBrowserFragment<A>
        implements MediaPlayerHelper.MediaPlayerListener {
    private static final String TAG = AbstractNoteDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * The selected note; set by onItemSelected and cleared in onDestroyView so later callbacks
     * ignore it.
     */
    private Note note = null;
    private MaterialButton playerButton;
    private View buttonsBar;
    private MediaPlayerHelper mediaPlayerHelper;
    /**
     * Set when a new note's page is loaded, so onPageFinished wipes the back history once.
     */
    private boolean clearHistory = false;
    private Animation buttonsBarOpenAnimation;
    private Animation buttonBarCloseAnimation;
    private MaterialButton emailNotesButton;
    private MaterialButton saveNotesButton;
    private volatile String startedPageUrl;

    /**
     * Posts the notes and writes the reply to a local file; returns null on success or an error
     * message for onPostExecute to show. Weak references keep the task from holding the activity
     * or fragment alive.
     */
    private static class NoteDownloaderAsynTask extends AsyncTask<Void, String, String> {
        private final WeakReference<LibAbstractActivity> activityRef;
        private final WeakReference<AbstractNoteDetailFragment> fragmentRef;
        private final Note note;
        private final String data;

        public NoteDownloaderAsynTask(LibAbstractActivity activity, AbstractNoteDetailFragment noteFragment, Note note, String data) {

            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(noteFragment);

            this.note = note;
            this.data = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            Application application = LibApplication.getInstance();
            LibAbstractActivity activity = activityRef.get();
            AbstractNoteDetailFragment noteFragment = fragmentRef.get();
            // A fragment that is gone gives the generic error before any work.
            if (!AbstractFragment.Companion.isLiveFragment(noteFragment)) {
                return application.getString(R.string.sermon_notes_download_error_message);
            }
            try {
                JSONObject json = new JSONObject(data);
                // data is the JSON built by callSaveNotesUrl, with keys "url" and "json";
                // optString gives an empty string when a key is missing.
                String url = json.optString("url");
                String payload = json.optString("json");
                // Stores locally first, so the local copy is kept even if the post below fails.
                noteFragment.doStoreNotes(note.getAlternateURL(), payload);
                File localFile = DownloadsArea.getSermonNotesLocalFile(note, url);
                File parentFolder = localFile.getParentFile();
                try {
                    parentFolder.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    return application.getString(R.string.podcast_donwload_error_creating_folders,
                            parentFolder.getAbsolutePath());
                }
                // Reaches onProgressUpdate, which shows the message as a toast on the UI thread.
                publishProgress(activity.getString(R.string.sermon_notes_download_start_message));
                // The server reply is written to the note's local file; the finally block closes
                // the writer even when the write fails.
                String ret = LibApplication.getInstance().getLoader().postJSON(url, payload);
                OutputStreamWriter fos = new OutputStreamWriter(new FileOutputStream(localFile));
                try {
                    fos.write(ret);
                } finally {
                    fos.close();
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return application.getString(R.string.sermon_notes_download_error_message);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            LibAbstractActivity activity = activityRef.get();
            if (AbstractFragment.isLiveActivity(activity)) {
                if (errorMessage == null) {
                    activity.infoToast(R.string.sermon_notes_download_success_message);
                } else {
                    activity.warningToast(errorMessage);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            LibAbstractActivity activity = activityRef.get();
            if (AbstractFragment.isLiveActivity(activity) && progress.length > 0) {
                activity.infoToast(progress[0]);
            }
        }
    }

    /**
     * Exposed to page scripts as "notesInterface"; each method does nothing or returns empty data
     * unless the selected note's page is the one that started last.
     */
    private class WebViewInterface {
        @JavascriptInterface
        public String getStoredNotes(String url) {
            // Reads the field once, so the check and the returned data come from the same note
            // even if the UI thread changes it.
            Note current = note;
            // Returns "{}" when the note page is not the started one or the URL asked for differs
            // from the note's URL.
            return (isNotePageLoaded(current) && current.getAlternateURL().equals(url)) ? current.getData() : "{}";
        }

        @JavascriptInterface
        public void saveNotes(String data) {
            if (isNotePageLoaded(note)) {
                doSaveNotes(data);
            }
        }

        @JavascriptInterface
        public void storeNotes(String url, String data) {
            if (isNotePageLoaded(note)) {
                doStoreNotes(url, data);
            }
        }
    }

    /**
     * True only when the note's URL equals the URL of the page most recently started.
     */
    private boolean isNotePageLoaded(Note current) {
        return current != null && current.getAlternateURL() != null
                && current.getAlternateURL().equals(startedPageUrl);
    }

    private void doSaveNotes(String data) {
        // The task starts only after write storage permission has been checked.
        owner.getPermissionsUtils().checkWriteStoragePermission(
                () -> new NoteDownloaderAsynTask(owner, this, this.note, data).execute());
    }

    /**
     * The subclass picks the Note for the URL; any failure is logged and not passed on.
     */
    private void doStoreNotes(String url, String data) {
        try {
            Note note = getNoteToStore(url);
            NotesArea.Companion.saveNote(note, data);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private String retrieveNotesEmail() {
        return NotesArea.Companion.getEmail(getChurch().getId());
    }

    private void storeNotesEmail(String email) {
        NotesArea.Companion.setEmail(getChurch().getId(), email);
    }

    public abstract Note getNoteToStore(String url);

    @Override
    public void addJavaScriptInterfaces() {
        super.addJavaScriptInterfaces();
        webView.addJavascriptInterface(new WebViewInterface(), "notesInterface");
    }

    @Override
    public String getTitle() {
        // An explicit title wins, then the note's title, then the parent's title.
        if (title != null) {
            return title;
        } else if (note != null) {
            return note.getTitle();
        } else {
            return super.getTitle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notedetail_webbrowser;
    }

    /**
     * Disabled buttons are drawn at half opacity.
     */
    private void enableNoteButtons(boolean yes) {
        saveNotesButton.setEnabled(yes);
        playerButton.setEnabled(yes);
        emailNotesButton.setEnabled(yes);
        saveNotesButton.setAlpha(yes ? 1.0f : 0.5f);
        playerButton.setAlpha(yes ? 1.0f : 0.5f);
        emailNotesButton.setAlpha(yes ? 1.0f : 0.5f);
    }

    @Override
    public void onConnect() {

    }

    /**
     * Prefills the email last stored for this church, and on a valid address stores it, stores the
     * notes locally and asks the page to send them; an invalid address opens an error dialog.
     */
    private final View.OnClickListener emailNotesClickListener = v -> {
        if (note == null) {
            return;
        }
        final EditText edittext = new EditText(owner);
        String prefillEmail = retrieveNotesEmail();
        edittext.setText(prefillEmail);
        edittext.setSingleLine();
        edittext.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        FrameLayout container = new FrameLayout(owner);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, with 10 dp side
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.leftMargin = params.rightMargin = (int) ThemeHelper.dipToPixels(10);
        edittext.setLayoutParams(params);
        container.addView(edittext);
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(owner)
                .setView(container)
                .setTitle(R.string.sermon_notes_email_dialog_title)
                .setPositiveButton(R.string.sermon_notes_email_dialog_send,
                        (dialog, which) -> {
                            String email = edittext.getText().toString().trim();
                            if (Utils.isEmailValid(email)) {
                                storeNotesEmail(email);
                                AbstractNoteDetailFragment.this.callStoreNotes(note);
                                AbstractNoteDetailFragment.this.callEmailNotes(email);
                                dialog.dismiss();
                            } else {
                                AbstractNoteDetailFragment.this.showBadEmailDialog();
                            }
                        }).setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            // Canceled.
                        });
        Dialog dialog = owner.showDialog(alertDialogBuilder);
        // Focus is given once the dialog is shown, when the field is attached to a window.
        dialog.setOnShowListener(dialog1 -> DeviceUtil.focusEditText(edittext, owner));
    };

    private final View.OnClickListener saveNotesClickListener = v -> {
        if (note != null) {
            callSaveNotesUrl();
        }
    };

    private void callSaveNotesUrl() {
        // Builds an object from two page functions; evaluateJavascript hands its result to
        // doSaveNotes as a JSON string, which the task parses for "url" and "json".
        webView.evaluateJavascript(
                "JSON.parse(JSON.stringify({'url': getSaveMDUserNotesUrl(), 'json': getFillinNotes()}));",
                this::doSaveNotes);
    }

    private void callStoreNotes(Note note) {
        // Captures note now, so the result is stored under this note's URL even if the selection
        // changes before the callback.
        webView.evaluateJavascript("JSON.parse(getFillinNotes())" + ";",
                value -> doStoreNotes(note.getAlternateURL(), value));
    }

    private void callEmailNotes(String email) {
        // The address is placed inside a single-quoted string in the page call.
        String expression = String.format("sendUserNotesToEmailFinal('%1$s');", email);
        webView.evaluateJavascript(expression, null);
    }

    private void showBadEmailDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(owner)
                .setTitle(R.string.sermon_notes_email_dialog_error_title)
                .setMessage(R.string.sermon_notes_email_dialog_error_message)
                .setCancelable(true);
        owner.showDialog(alertDialogBuilder);
    }

    /**
     * Closes only a visible bar; the close animation's end sets it to GONE and disables the
     * buttons.
     */
    private void hideButtonsBar() {
        if (buttonsBar.getVisibility() == View.VISIBLE) {
            buttonsBar.startAnimation(buttonBarCloseAnimation);
        }
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {

    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        // Playback callbacks that arrive after detach are ignored.
        if (!isAdded()) {
            return;
        }
        if (mediaPlayerHelper.isPlaying()) {
            setPlayerPlaying();
        } else if (mediaPlayerHelper.isPaused()) {
            setPlayerPaused();
        } else {
            // Neither playing nor paused hides the player button.
            playerButton.setVisibility(View.GONE);
        }
    }

    private void setPlayerPaused() {
        playerButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
        playerButton.setVisibility(View.VISIBLE);
    }

    private void setPlayerPlaying() {
        playerButton.setIconResource(R.drawable.ic_baseline_pause_24);
        playerButton.setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When play() returns false, pause() is called instead.
            if (note != null && !mediaPlayerHelper.play()) {
                mediaPlayerHelper.pause();
            }
        }
    };

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        buttonsBar = view.findViewById(R.id.notes_button_group);
        // The bar and player start hidden; onPageStarted and playback updates show them.
        buttonsBar.setVisibility(View.GONE);
        emailNotesButton = buttonsBar.findViewById(R.id.email_notes_button);
        emailNotesButton.setOnClickListener(emailNotesClickListener);
        playerButton = buttonsBar.findViewById(R.id.player_button);
        playerButton.setVisibility(View.GONE);
        playerButton.setOnClickListener(playerClickListener);
        saveNotesButton = buttonsBar.findViewById(R.id.save_notes_button);
        saveNotesButton.setOnClickListener(saveNotesClickListener);
        owner.getThemeHelper().setChurchButtonInverseTheme(emailNotesButton, playerButton, saveNotesButton);

        buttonsBarOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab);
        // The open animation shows the bar at its start; the close animation hides it only at its
        // end, so the bar stays visible while closing.
        buttonBarCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab);

        buttonsBarOpenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                buttonsBar.setVisibility(View.VISIBLE);
                enableNoteButtons(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        buttonBarCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonsBar.setVisibility(View.GONE);
                enableNoteButtons(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A helper is created for each view; onStart and onItemSelected connect it to the media
        // service.
        mediaPlayerHelper = new MediaPlayerHelper(application, this);
        mediaPlayerHelper.setCurrentActivity(owner);
        // Bound to the view lifecycle, this hides the bar while the soft keyboard is open and
        // shows it again when it closes.
        KeyboardVisibilityEvent.setEventListener(getActivity(),
                getViewLifecycleOwner(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            hideButtonsBar();
                        } else {
                            showButtonsBar();
                        }
                    }
                });
        return view;
    }

    private void showButtonsBar() {
        // Opens only a bar that is GONE, so repeated calls do not restart the animation.
        if (buttonsBar.getVisibility() == View.GONE) {
            buttonsBar.startAnimation(buttonsBarOpenAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        note = null;
    }

    public void onItemSelected(Note note) {
        // Acts only for a different note instance; the previous note's fill-ins are stored first
        // when its page was the started one. The field is set below in every case, even with no
        // webView.
        if (webView != null && note != null && this.note != note) {
            Stats.logItem(getChurch(), getArea(), note);
            if (isNotePageLoaded(this.note)) {
                callStoreNotes(this.note);
            }
            enableNoteButtons(false);
            webView.stopLoading();
            webView.loadUrl(note.getAlternateURL());
            // The history is cleared after the new page finishes, so back navigation does not
            // return to the earlier note.
            clearHistory = true;
            mediaPlayerHelper.connectToService();
        }
        this.note = note;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (clearHistory) {
            clearHistory = false;
            webView.clearHistory();
        }
        if (note != null && note.getAlternateURL().equals(url)) {
            // On the note's own page, hides the page's button and fills its fields from storage
            // through the bridge, which checks startedPageUrl.
            String expression = String.format("hideButton();populateFillinNotes(notesInterface.getStoredNotes('%1$s'));", note.getAlternateURL());
            webView.evaluateJavascript(expression, null);
            enableNoteButtons(true);
        } else {
            // Any other page hides the note bar.
            hideButtonsBar();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // Set before super runs so bridge calls from the new page are checked against its URL.
        startedPageUrl = url;
        super.onPageStarted(view, url);
        if (note != null && note.getAlternateURL().equals(url)) {
            showButtonsBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (note != null) {
            mediaPlayerHelper.connectToService();
        }
    }

    @Override
    public void onStop() {
        // Disconnects first, then stores notes only when the WebView still shows the note's page.
        mediaPlayerHelper.disconnectFromSever();
        if (note != null && note.getAlternateURL() != null) {
            if (note.getAlternateURL().equals(webView.getUrl())) {
                callStoreNotes(note);
            }
        }
        super.onStop();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Leaving the note page for another URL stores its notes first; super still decides
        // whether loading is overridden.
        if (note != null && !note.getAlternateURL().equals(url)) {
            if (note.getAlternateURL().equals(webView.getUrl())) {
                callStoreNotes(note);
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}

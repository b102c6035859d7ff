/*
 * Shows the sermon notes for a live stream area. When the base fragment supplies a church,
 * updateChurch gets a LiveStreamViewModel keyed by area id and observes its live stream. Each
 * non-null stream sets the title, builds a Note whose id and alternate URL are the stream's sermon
 * notes URL, and starts a background lookup for a saved copy. When that lookup finishes, the note
 * is handed to onItemSelected, and getNoteToStore returns the same note; onStop cancels a lookup
 * still in flight.
 */
package com.vallenor.library.features.livestream;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.features.notes.AbstractNoteDetailFragment;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStream;
import com.vallenor.library.model.Note;
import com.vallenor.library.viewmodel.UserGroupViewModelFactory;

public class LiveStreamNoteDetailFragment extends AbstractNoteDetailFragment<LiveStreamVideoArea> {

    private static final String TAG = LiveStreamNoteDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private LiveStreamViewModel liveStreamViewModel;
    private LiveStream liveStream;
    private Note note = null;

    /**
     * Callers must put "com.vallenor.XTRA_AREA_ID" in the arguments, because updateChurch
     * reads it through requireArguments and throws without arguments.
     */
    public static LiveStreamNoteDetailFragment newInstance(@NonNull Bundle arguments) {
        LiveStreamNoteDetailFragment fragment = new LiveStreamNoteDetailFragment();
        fragment.setArguments(arguments);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected void updateChurch(Church church) {
        super.updateChurch(church);

        if(church != null) {
            // The area id is both a factory argument and the ViewModelProvider key, so each area
            // gets its own LiveStreamViewModel in the owner's store rather than reusing another
            // area's stream.
            UserGroupViewModelFactory viewModelFactory = new UserGroupViewModelFactory(application, church, requireArguments().getString("com.vallenor.XTRA_AREA_ID"));
            liveStreamViewModel = new ViewModelProvider(owner, viewModelFactory).get(requireArguments().getString("com.vallenor.XTRA_AREA_ID"), LiveStreamViewModel.class);
            // A null church leaves liveStreamViewModel unset and nothing is observed; with this
            // fragment as lifecycle owner, LiveData drops the observer when the fragment is
            // destroyed.
            liveStreamViewModel.getLiveStream().observe(this, onLiveStreamChange);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(loader != null) {
            try {
                // Cancelling with true interrupts a running read, and a cancelled AsyncTask skips
                // onPostExecute, so the note is not delivered after the fragment stops; any
                // exception from cancel is ignored.
                loader.cancel(true);
                loader = null;
            } catch(Exception e) {

            }
        }
    }

    private AsyncTask loader = null;
    private final Observer<LiveStream> onLiveStreamChange = new Observer<LiveStream>() {
        @Override
        public void onChanged(@Nullable LiveStream liveStream) {
            // Stored even when null, so the field mirrors the latest value the view model emitted.
            LiveStreamNoteDetailFragment.this.liveStream = liveStream;
            if(liveStream != null) {
                owner.setTitle(liveStream.getTitle());

                note = new Note(getChurch());
                // Using the URL as both id and alternate URL lets the lookup below find a note
                // saved under that same key.
                note.setId(liveStream.getSermonNotesUrl());
                note.setTitle(getArea().getTitle());
                note.setAlternateURL(liveStream.getSermonNotesUrl());

                // Now look for stored note in database
                loader = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        SavedNote savedNote = application.getDatabase().savedNoteDao().loadById(note.getAlternateURL());
                        // A saved note supplies the data; with none, the note keeps only its id,
                        // title and URL.
                        if(savedNote != null) note.setData(savedNote.getNote());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void param) {
                        // Clearing the field here leaves onStop nothing to cancel once the lookup
                        // has finished.
                        loader = null;
                        onItemSelected(note);
                    }
                }.execute();
            }
        }
    };

    @Override
    public Note getNoteToStore(String text) {
        // The text argument is ignored; this returns null until the first non-null live stream
        // arrives.
        return note;
    }
}

package com.vallenor.library.features.notes;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Note;

/**
 * The rows of a notes list.
 */
public class NotesAdapter extends AbstractAreaItemsAdapter<Note, NotesArea, NoteItemlHolder, NotesFragment> {

    /**
     * The fragment whose rows these are, and the fragment the rows' taps go to (the same
     * fragment for the notes list).
     */
    private final NotesFragment clickFragment;

    public NotesAdapter(NotesFragment fragment, NotesFragment clickFragment) {
        super(fragment);
        this.clickFragment = clickFragment;
    }

    @NonNull
    @Override
    public NoteItemlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoteItemlHolder(ListitemGenericImageTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false),
                clickFragment, this);
    }
}

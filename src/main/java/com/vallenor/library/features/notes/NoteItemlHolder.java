/*
 * Binds one sermon-note row from its Note: the image shows only when the note has an image URL,
 * the title is always set, and a single description line is filled from the summary or, failing
 * that, the date, or hidden when neither exists.
 */
package com.vallenor.library.features.notes;

import android.view.View;

import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

/**
 * Row for one sermon note: its image (hidden when it has none), title and date or summary. A tap
 * opens the note page.
 */
public class NoteItemlHolder extends AreaItemHolder<Note, ListitemGenericImageTitleBinding, NotesAdapter, NotesFragment> {

    public NoteItemlHolder(ListitemGenericImageTitleBinding binding, NotesFragment fragment, NotesAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {
        if (entry.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            loadImage(fragment, entry.getImageURL(), binding.itemImage);
        } else {
            binding.itemImage.setVisibility(View.GONE);
        }
        binding.itemTitle.setText(entry.getTitle());
        // The summary wins over the date: a note with summary "Week 3" and a date shows "Week 3";
        // one with a blank summary and a date shows the medium-format date; one with neither
        // yields null, and the line is hidden below.
        String description = StringUtils.isNotBlank(entry.getSummary()) ? entry.getSummary()
                : entry.getDate() != null ? DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()) : null;
        if (StringUtils.isNotBlank(description)) {
            binding.itemDescription.setVisibility(View.VISIBLE);
            binding.itemDescription.setText(description);
        } else {
            binding.itemDescription.setVisibility(View.GONE);
        }
    }
}

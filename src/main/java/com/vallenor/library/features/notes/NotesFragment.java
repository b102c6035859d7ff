/*
 * Lists notes in a pull-to-refresh list fragment. newInstance keeps the bundle as arguments, and
 * createAdapter hands the fragment a NotesAdapter.
 */
package com.vallenor.library.features.notes;

import android.os.Bundle;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Note;

/**
 * A fragment representing a list of Items.
 */
public class NotesFragment extends AbstractPullToRefreshListAreaFragment<Note, NotesArea, NotesFragment, NoteItemlHolder> {
  private final static boolean DEBUG = false;
  private final static String TAG = NotesFragment.class.getSimpleName();

  /**
   * Unlike the note detail fragment, this one does not turn on the options menu.
   */
  public static NotesFragment newInstance(Bundle args) {
    NotesFragment fragment = new NotesFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected NotesAdapter createAdapter(Bundle extra) {
    // The fragment itself is passed for both constructor parameters.
    return new NotesAdapter(this, this);
  }
}

/*
 * Shows one entry of the notes area. onCreate gets a FeedAreaViewModel from the provider of owner,
 * keyed by areaId. Each non-null church passed to updateChurch selects that area in the view model
 * and observes its LiveData. setArea then selects the entry whose id is in the arguments, once the
 * area reports it is loaded. getNoteToStore looks a note up by url in the current area.
 */
package com.vallenor.library.features.notes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

@SuppressWarnings("unused")
public class NoteDetailFragment extends AbstractNoteDetailFragment<NotesArea> {
  private final static boolean DEBUG = false;
  private final static String TAG = NoteDetailFragment.class.getSimpleName();

  /**
   * Arguments must carry the entry id under "com.vallenor.XTRA_ENTRY_ID", because setArea
   * reads it back. The options menu is turned on here, before the fragment is attached.
   */
  public static NoteDetailFragment newInstance(Bundle args) {
    NoteDetailFragment fragment = new NoteDetailFragment();
    fragment.setArguments(args);
    fragment.setHasOptionsMenu(true);
    return fragment;
  }

  private FeedAreaViewModel<NotesArea, Note> areaViewModel;

  protected void observeArea(@NonNull Church church) {
    // The LiveData is observed with the view lifecycle owner, so the observer goes away with the
    // fragment's view, not with the fragment.
    LiveData area = areaViewModel.getArea();
    areaViewModel.selectArea(church, areaId);
    area.observe(getViewLifecycleOwner(), getOnAreaChange());
  }

  @Override
  protected void updateChurch(Church church) {
    super.updateChurch(church);
    if (church != null) {
      observeArea(church);
    }
  }

  @Override
  public Note getNoteToStore(String id) {
    return getArea().getNoteByUrl(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keyed by areaId, so each area gets its own view model inside the store of owner, and
    // fragments for the same area under that owner share it.
    areaViewModel = new ViewModelProvider(owner).get(areaId, FeedAreaViewModel.class);
  }

  @Override
  public void setArea(NotesArea area) {
    super.setArea(area);
    // getArguments is read without a null check, so the fragment must be built through newInstance
    // or otherwise given arguments.
    String enId = getArguments().getString("com.vallenor.XTRA_ENTRY_ID");
    // While the area is not loaded nothing is selected here; only a later setArea call on a loaded
    // area selects the entry.
    if (getArea().isLoaded()) {
      onItemSelected(getArea().getEntryById(enId));
    }
  }
}

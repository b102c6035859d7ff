/*
 * Room queries over the saved fill-in notes, keyed by page URL.
 */
package com.vallenor.library.features.notes.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SavedNoteDao {
    @Query("SELECT * FROM Note")
    List<SavedNote> getAll();

    @Query("SELECT * FROM Note WHERE url = :url")
    SavedNote loadById(String url);

    /**
     * REPLACE overwrites a note already saved under the same URL instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SavedNote... users);

    @Delete
    void delete(SavedNote user);

    @Query("DELETE FROM Note")
    void deleteAll();
}

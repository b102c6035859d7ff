/*
 * Room access to the multicampus churches whose campus choice is done, with rows added, removed,
 * listed and counted per church.
 */
package com.vallenor.library.features.multicampus.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface InitializedMulticampusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(InitializedMulticampus... initializedMulticampuses);

    @Delete
    void delete(InitializedMulticampus initializedMulticampus);

    @Query("SELECT * FROM InitializedMulticampus")
    List<InitializedMulticampus> getAll();

    /**
     * Also counts the "*" row, so every church reads as initialized once that row exists. A result
     * above zero means initialized.
     */
    @Query("SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE ? OR master_church_id LIKE '*'")
    Integer getInitializedMulticampusCount(String masterChurchId);
}

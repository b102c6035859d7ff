/*
 * Declares the Room queries on ReadAlert rows, which are keyed by alert and church, and legacy "*"
 * rows apply to every church. ReadAlertDao_Impl implements each query.
 */
package com.vallenor.library.features.alerts.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReadAlertDao {
    /**
     * The church's own row wins over a legacy "*" row for the same alert.
     */
    @Query("SELECT * FROM ReadAlert WHERE alert_id = ? AND (church_id = ? OR church_id = '*') ORDER BY church_id = '*' LIMIT 1")
    ReadAlert loadById(String alertId, String churchId);

    /**
     * Only the church's own rows count here; a legacy "*" row is never reported as archived.
     */
    @Query("SELECT alert_id FROM ReadAlert WHERE archived = 1 AND church_id = ?")
    List<String> getAllArchivedIdsByChurch(String churchId);

    /**
     * Legacy "*" rows count as read for every church.
     */
    @Query("SELECT DISTINCT alert_id FROM ReadAlert WHERE read = 1 AND (church_id = ? OR church_id = '*')")
    List<String> getReadAllIdsByChurch(String churchId);

    /**
     * Returns only the church's own rows and leaves out legacy "*" rows.
     */
    @Query("SELECT * FROM ReadAlert WHERE church_id = ?")
    List<ReadAlert> getAllByChurch(String churchId);

    /**
     * An (alert_id, church_id) pair that already exists is overwritten with the new read and
     * archived values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ReadAlert... readAlerts);

    @Delete
    void delete(ReadAlert readAlert);

    @Query("DELETE FROM ReadAlert")
    void deleteAll();
}

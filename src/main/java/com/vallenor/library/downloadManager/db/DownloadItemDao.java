/*
 * Room access to the DownloadItem table: single reads by URL or Fetch download id, list reads by
 * church, area, play progress or playing flag, and two LiveData reads. insert replaces a row that
 * has the same key, so it also serves to save changed items.
 */
package com.vallenor.library.downloadManager.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DownloadItemDao {
    @Query("SELECT * FROM DownloadItem")
    List<DownloadItem> getAll();

    /**
     * Returns null when no row has this URL.
     */
    @Query("SELECT * FROM DownloadItem WHERE url = :url")
    DownloadItem getItem(String url);

    /**
     * The LiveData value is null while no row matches.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
    LiveData<DownloadItem> getLiveItem(String churchId, String url);

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM DownloadItem WHERE download_manager_id = :downloadManagerId")
    DownloadItem getItemByDownloadManagerId(int downloadManagerId);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    List<DownloadItem> getAreaItems(String churchId, String areaId);

    /**
     * Only rows with some play progress, so unplayed items are left out.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0")
    List<DownloadItem> getPlayedItems(String churchId);

    /**
     * Returns the most recently updated row among those marked playing, so at most one row; the
     * value is null when none is playing.
     */
    @Query("SELECT * FROM DownloadItem WHERE is_playing = 1 ORDER BY last_play_update DESC LIMIT 1")
    LiveData<DownloadItem> getLivePlayingItem();

    @Query("SELECT * FROM DownloadItem WHERE is_playing = 1")
    List<DownloadItem> getPlayingItems();

    /**
     * REPLACE writes over any row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadItem... items);

    /**
     * Rows are matched by primary key; an item with no stored row changes nothing.
     */
    @Update
    void update(DownloadItem... items);

    @Delete
    void delete(DownloadItem... items);

    /**
     * Clears the table without reading the rows.
     */
    @Query("DELETE FROM DownloadItem")
    void deleteAll();
}

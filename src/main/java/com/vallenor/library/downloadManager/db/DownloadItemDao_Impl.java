/*
 * Stores and reads DownloadItem rows through Room for the DownloadItemDao interface. Each write
 * runs in its own transaction, and the values go through adapters. __bindDownloadItem fills
 * placeholders 1 to 16 in the same column order as the INSERT and UPDATE texts, so a column added
 * to one must be added to the others at the same position. Each read acquires a pooled
 * RoomSQLiteQuery and binds its arguments. It maps rows through
 * __entityCursorConverter_DownloadItem and releases the statement in a finally block. The LiveData
 * reads keep their statement until the callable is finalized, because each table change runs the
 * same statement again.
 */
package com.vallenor.library.downloadManager.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemDao_Impl implements DownloadItemDao {
  // The database that every adapter, statement and query in this class runs against; the writes
  // call its begin, success and end transaction methods.
  private final RoomDatabase __db;

  // With INSERT OR REPLACE, an inserted item that conflicts with a stored row replaces that row
  // instead of failing.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Deletes by url alone, so only the url of the passed item matters.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  // UPDATE OR ABORT keys on url. Because SET url and WHERE url both bind getUrl(), an item whose
  // url is not stored updates no row and raises no error.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  // Compiled once and shared; deleteAll acquires it and hands it back after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`download_manager_id`,`added_date`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`,`errorCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        __bindDownloadItem(stmt, value);
      }
    };
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`download_manager_id` = ?,`added_date` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ?,`errorCode` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        __bindDownloadItem(stmt, value);
        // Placeholder 17 is the WHERE url; placeholders 1 to 16 are the SET list that
        // __bindDownloadItem has just filled.
        if (value.getUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DownloadItem";
        return _query;
      }
    };
  }

  // Binds the 16 columns in table order. Dates are stored as epoch milliseconds, as
  // DateTypeConverter does, and a null date as SQL NULL.
  private static void __bindDownloadItem(SupportSQLiteStatement stmt, DownloadItem value) {
    __bindString(stmt, 1, value.getUrl());
    __bindString(stmt, 2, value.getChurchId());
    __bindString(stmt, 3, value.getAreaId());
    __bindString(stmt, 4, value.itemId);
    __bindString(stmt, 5, value.getTitle());
    // Bound as a long here but read back with getInt, so only values within int range survive the
    // round trip.
    stmt.bindLong(6, value.getDownloadManagerId());
    __bindDate(stmt, 7, value.getAddedDate());
    stmt.bindLong(8, value.getDownloadStatus());
    stmt.bindLong(9, value.getSize());
    stmt.bindLong(10, value.getDownloadedBytes());
    __bindDate(stmt, 11, value.getLastUpdate());
    // Booleans are stored as 1 or 0. This matches the is_playing = 1 filters below and the != 0
    // check when reading.
    final int _tmp = value.isPlaying() ? 1 : 0;
    stmt.bindLong(12, _tmp);
    stmt.bindLong(13, value.getPlayDuration());
    stmt.bindLong(14, value.getPlayProgress());
    __bindDate(stmt, 15, value.lastPlayUpdate);
    stmt.bindLong(16, value.getErrorCode());
  }

  // Null binds SQL NULL rather than an empty string, so a null field reads back as NULL.
  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void __bindDate(SupportSQLiteStatement stmt, int index, Date value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value.getTime());
    }
  }

  private static Date __readDate(Cursor cursor, int index) {
    // The isNull check comes first, so a NULL written by __bindDate reads back as a null Date and
    // not as a Date at 0.
    return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
  }

  // With SELECT * the column order is not fixed, so every index is looked up by name.
  private DownloadItem __entityCursorConverter_DownloadItem(Cursor cursor) {
    // A missing column throws here, so a table lacking any of the 16 columns fails the read
    // instead of giving a half-filled item.
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
    final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(cursor, "church_id");
    final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(cursor, "area_id");
    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(cursor, "download_manager_id");
    final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(cursor, "added_date");
    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(cursor, "download_status");
    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
    final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_bytes");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(cursor, "last_update");
    final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(cursor, "is_playing");
    final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(cursor, "play_duration");
    final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(cursor, "play_progress");
    final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(cursor, "last_play_update");
    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
    // The five text columns go through the constructor; every other column is set afterwards
    // through setters or fields.
    final DownloadItem _entity = new DownloadItem(
        cursor.getString(_cursorIndexOfUrl),
        cursor.getString(_cursorIndexOfChurchId),
        cursor.getString(_cursorIndexOfAreaId),
        cursor.getString(_cursorIndexOfItemId),
        cursor.getString(_cursorIndexOfTitle));
    _entity.setDownloadManagerId(cursor.getInt(_cursorIndexOfDownloadManagerId));
    _entity.setAddedDate(__readDate(cursor, _cursorIndexOfAddedDate));
    _entity.setDownloadStatus(cursor.getInt(_cursorIndexOfDownloadStatus));
    _entity.setSize(cursor.getLong(_cursorIndexOfSize));
    _entity.setDownloadedBytes(cursor.getLong(_cursorIndexOfDownloadedBytes));
    _entity.setLastUpdate(__readDate(cursor, _cursorIndexOfLastUpdate));
    _entity.setPlaying(cursor.getInt(_cursorIndexOfIsPlaying) != 0);
    _entity.setPlayDuration(cursor.getLong(_cursorIndexOfPlayDuration));
    _entity.setPlayProgress(cursor.getLong(_cursorIndexOfPlayProgress));
    _entity.lastPlayUpdate = __readDate(cursor, _cursorIndexOfLastPlayUpdate);
    _entity.setErrorCode(cursor.getInt(_cursorIndexOfErrorCode));
    return _entity;
  }

  private DownloadItem __querySingle(final RoomSQLiteQuery _statement) {
    // Checks that no suspending transaction is open. The writes below make the same check before
    // touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No match gives null; only the first row is read.
      return _cursor.moveToFirst() ? __entityCursorConverter_DownloadItem(_cursor) : null;
    } finally {
      // Closing the cursor and then releasing the statement in finally returns the query to Room's
      // pool even when row conversion throws; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  private List<DownloadItem> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count. A query with no matches gives an empty list, never
      // null.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_DownloadItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The LiveData re-runs the query whenever the DownloadItem table changes; the statement is
  // released when the callable is collected, as Room's generated code does.
  private LiveData<DownloadItem> __liveSingle(final RoomSQLiteQuery _statement) {
    // Watches only the DownloadItem table. The false argument means the callable is not run inside
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      public DownloadItem call() throws Exception {
        // Runs on every re-evaluation, so only the cursor is closed here; the statement must stay
        // bound for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_DownloadItem(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A null argument binds NULL, and in SQL "= NULL" never matches, so getItem(null) returns null
  // even if a row has a NULL url.
  private static void __bindArg(RoomSQLiteQuery _statement, int _argIndex, String value) {
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  @Override
  public List<DownloadItem> getAll() {
    final String _sql = "SELECT * FROM DownloadItem";
    // The argument count given to acquire must equal the number of ? in the SQL. This one has
    // none, so the count is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public DownloadItem getItem(String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindArg(_statement, 1, url);
    return __querySingle(_statement);
  }

  @Override
  public LiveData<DownloadItem> getLiveItem(String churchId, String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindArg(_statement, 1, churchId);
    __bindArg(_statement, 2, url);
    // The LiveData emits null while no row matches both the church and the url, and emits again
    // after any change to the table.
    return __liveSingle(_statement);
  }

  @Override
  public DownloadItem getItemByDownloadManagerId(int downloadManagerId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE download_manager_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // If several rows share this id, moveToFirst reads only the first one the database returns, in
    // no declared order.
    _statement.bindLong(1, downloadManagerId);
    return __querySingle(_statement);
  }

  @Override
  public List<DownloadItem> getAreaItems(String churchId, String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindArg(_statement, 1, churchId);
    __bindArg(_statement, 2, areaId);
    return __queryList(_statement);
  }

  @Override
  public List<DownloadItem> getPlayedItems(String churchId) {
    // A play_progress of 0 leaves an item out. Only items with some progress are returned.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindArg(_statement, 1, churchId);
    return __queryList(_statement);
  }

  @Override
  public LiveData<DownloadItem> getLivePlayingItem() {
    // Picks the playing item with the greatest last_play_update. With updates 1000 and 2000, the
    // 2000 row is emitted. SQLite sorts NULL lowest, so NULL rows come last in DESC order.
    final String _sql = "SELECT * FROM DownloadItem WHERE is_playing = 1 ORDER BY last_play_update DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __liveSingle(_statement);
  }

  @Override
  public List<DownloadItem> getPlayingItems() {
    // Returns every flagged row, unlike getLivePlayingItem, which keeps only the newest.
    final String _sql = "SELECT * FROM DownloadItem WHERE is_playing = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public void insert(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    // All items of one call commit together. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item. Items whose url matches no row leave the
      // table unchanged, and the count of affected rows is discarded.
      __updateAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes each row whose url equals an item's url, all inside the same transaction.
      __deletionAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is free for the next caller even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Lists no converter classes, because __bindDate and __readDate convert dates inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

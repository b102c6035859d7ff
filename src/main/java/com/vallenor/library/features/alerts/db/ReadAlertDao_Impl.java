/*
 * Implements ReadAlertDao on a RoomDatabase. Inserts and deletes go through adapters, each call in
 * its own transaction. The shared DELETE statement is acquired and released around deleteAll.
 * loadById and getAllByChurch acquire a pooled query and bind NULL for null arguments. They look
 * up column indexes by name once per query, map each row with __entityFromCursor, and release the
 * statement in finally. The two id queries share __queryIds, which binds one church id and reads
 * column 0.
 */
package com.vallenor.library.features.alerts.db;

import android.database.Cursor;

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
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadAlertDao_Impl implements ReadAlertDao {
  // Every adapter, shared statement and query in this class runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReadAlert> __insertionAdapterOfReadAlert;

  private final EntityDeletionOrUpdateAdapter<ReadAlert> __deletionAdapterOfReadAlert;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReadAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadAlert = new EntityInsertionAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        // A row with the same alert and church replaces the stored one.
        return "INSERT OR REPLACE INTO `ReadAlert` (`alert_id`,`church_id`,`read`,`archived`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        if (value.alertId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alertId);
        }
        if (value.churchId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.churchId);
        }
        // Booleans are stored as 1 or 0, which the read = 1 and archived = 1 filters rely on.
        final int _tmp = value.read ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = value.isArchived ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__deletionAdapterOfReadAlert = new EntityDeletionOrUpdateAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        // Matches the primary key only; the read and archived values of the argument are ignored.
        return "DELETE FROM `ReadAlert` WHERE `alert_id` = ? AND `church_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        if (value.alertId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alertId);
        }
        if (value.churchId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.churchId);
        }
      }
    };
    // Compiled once and reused; deleteAll clears every row, legacy "*" rows included.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReadAlert";
        return _query;
      }
    };
  }

  // Lists no converter classes, because strings and booleans are bound and read inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final ReadAlert... readAlerts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row of one call commits together. If one insert throws, the transaction ends without
      // success and none of them are kept.
      __insertionAdapterOfReadAlert.insert(readAlerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReadAlert readAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most one row. A key that matches nothing changes nothing, and the count is
      // discarded.
      __deletionAdapterOfReadAlert.handle(readAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is free for reuse even when the delete throws.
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

  @Override
  public ReadAlert loadById(final String alertId, final String churchId) {
    // "church_id = '*'" gives 0 for the church's own row and 1 for the legacy row, so the
    // ascending order puts the own row first. With rows (A, c1, unread) and (A, *, read),
    // loadById(A, c1) returns the unread row.
    final String _sql = "SELECT * FROM ReadAlert WHERE alert_id = ? AND (church_id = ? OR church_id = '*') ORDER BY church_id = '*' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (alertId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alertId);
    }
    _argIndex = 2;
    // A null church id binds NULL, which matches no church_id, so only a "*" row can be returned.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, and passed to __entityFromCursor for
      // each row.
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
      final ReadAlert _result;
      // No row gives null.
      if (_cursor.moveToFirst()) {
        _result = __entityFromCursor(_cursor, _cursorIndexOfAlertId, _cursorIndexOfChurchId, _cursorIndexOfRead, _cursorIndexOfIsArchived);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllArchivedIdsByChurch(final String churchId) {
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE archived = 1 AND church_id = ?";
    return __queryIds(_sql, churchId);
  }

  @Override
  public List<String> getReadAllIdsByChurch(final String churchId) {
    // DISTINCT makes an alert read both in the church's own row and in a "*" row appear once, not
    // twice.
    final String _sql = "SELECT DISTINCT alert_id FROM ReadAlert WHERE read = 1 AND (church_id = ? OR church_id = '*')";
    return __queryIds(_sql, churchId);
  }

  @Override
  public List<ReadAlert> getAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
      // Sized from the row count. No match gives an empty list, not null.
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityFromCursor(_cursor, _cursorIndexOfAlertId, _cursorIndexOfChurchId, _cursorIndexOfRead, _cursorIndexOfIsArchived));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ReadAlert __entityFromCursor(Cursor _cursor, int _cursorIndexOfAlertId, int _cursorIndexOfChurchId,
      int _cursorIndexOfRead, int _cursorIndexOfIsArchived) {
    final String _tmpAlertId;
    if (_cursor.isNull(_cursorIndexOfAlertId)) {
      _tmpAlertId = null;
    } else {
      _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
    }
    final String _tmpChurchId;
    if (_cursor.isNull(_cursorIndexOfChurchId)) {
      _tmpChurchId = null;
    } else {
      _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
    }
    // Any nonzero value reads as true, matching the 1 that the insert binds.
    final boolean _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
    final boolean _tmpIsArchived = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
    return new ReadAlert(_tmpAlertId, _tmpChurchId, _tmpRead, _tmpIsArchived);
  }

  // The SQL must hold exactly one ? and select alert_id as its first column, which both callers
  // do.
  private List<String> __queryIds(final String _sql, final String churchId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A NULL alert id is added to the list as a null entry rather than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to Room's pool even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

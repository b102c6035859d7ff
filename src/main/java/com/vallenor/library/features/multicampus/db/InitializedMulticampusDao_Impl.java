/*
 * Implements InitializedMulticampusDao on Room by binding SQLite statements over the single
 * master_church_id column of InitializedMulticampus. Writes go through prepared insertion and
 * deletion adapters inside a transaction, while reads acquire a pooled RoomSQLiteQuery, run it
 * through DBUtil and copy cursor rows into objects. The count query is what lets one "*" row mark
 * every master campus as initialized.
 */
package com.vallenor.library.features.multicampus.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InitializedMulticampusDao_Impl implements InitializedMulticampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InitializedMulticampus> __insertionAdapterOfInitializedMulticampus;

  private final EntityDeletionOrUpdateAdapter<InitializedMulticampus> __deletionAdapterOfInitializedMulticampus;

  public InitializedMulticampusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInitializedMulticampus = new EntityInsertionAdapter<InitializedMulticampus>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one replaces it instead of
        // failing the whole insert.
        return "INSERT OR REPLACE INTO `InitializedMulticampus` (`master_church_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitializedMulticampus value) {
        // A null id is bound as SQL NULL instead of calling bindString with null.
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
      }
    };
    this.__deletionAdapterOfInitializedMulticampus = new EntityDeletionOrUpdateAdapter<InitializedMulticampus>(__db) {
      @Override
      public String createQuery() {
        // Matching uses "=", so a null id binds NULL and, under SQL rules, deletes no row.
        return "DELETE FROM `InitializedMulticampus` WHERE `master_church_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitializedMulticampus value) {
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since the only column is a plain string.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final InitializedMulticampus... initializedMulticampuses) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so either
    // every given row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInitializedMulticampus.insert(initializedMulticampuses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final InitializedMulticampus initializedMulticampus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfInitializedMulticampus.handle(initializedMulticampus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<InitializedMulticampus> getAll() {
    final String _sql = "SELECT `InitializedMulticampus`.`master_church_id` AS `master_church_id` FROM InitializedMulticampus";
    // Acquired with zero bind arguments; release in the finally block returns the statement to
    // Room's pool even if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index 0 is correct because the query selects exactly one column.
      final int _cursorIndexOfMasterChurchId = 0;
      // Presizing to the cursor's row count avoids growing the list while copying.
      final List<InitializedMulticampus> _result = new ArrayList<InitializedMulticampus>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InitializedMulticampus _item;
        final String _tmpMasterChurchId;
        if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
          _tmpMasterChurchId = null;
        } else {
          _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        }
        _item = new InitializedMulticampus(_tmpMasterChurchId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getInitializedMulticampusCount(String masterChurchId) {
    // In SQLite LIKE, "*" is no wildcard, so the second test matches only the literal "*" row, and
    // LIKE ignores ASCII case; with rows "42" and "*", an id of "42" counts 2, "7" counts 1, and
    // with only "42", "7" counts 0.
    final String _sql = "SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE ? OR master_church_id LIKE '*'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and "LIKE NULL" is never true, so only the "*" row can be counted.
    if (masterChurchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, masterChurchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT(*) always yields exactly one non-null row, so the null results below are not reached
      // in practice.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

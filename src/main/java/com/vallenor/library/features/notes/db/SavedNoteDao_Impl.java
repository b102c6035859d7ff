/*
 * Implements SavedNoteDao with Room over the Note table of url and note text columns. The insert,
 * delete and delete-all statements are built once in the constructor and reused. Each write runs
 * in its own transaction, ended in finally, so a thrown exception leaves the table unchanged.
 * Reads run a query, map each cursor row to a SavedNote, and always close the cursor and release
 * the query in finally.
 */
package com.vallenor.library.features.notes.db;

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
public final class SavedNoteDao_Impl implements SavedNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedNote> __insertionAdapterOfSavedNote;

  private final EntityDeletionOrUpdateAdapter<SavedNote> __deletionAdapterOfSavedNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SavedNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedNote = new EntityInsertionAdapter<SavedNote>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting insert overwrite the existing row instead of throwing.
        return "INSERT OR REPLACE INTO `Note` (`url`,`note`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedNote value) {
        // Placeholders are 1-based: 1 is url, 2 is note. A null field is bound as SQL NULL.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.note == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.note);
        }
      }
    };
    this.__deletionAdapterOfSavedNote = new EntityDeletionOrUpdateAdapter<SavedNote>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on url alone, so the note value of the passed object plays no part.
        return "DELETE FROM `Note` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedNote value) {
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
      }
    };
    // A SharedSQLiteStatement compiles this statement once and hands it out through acquire and
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Note";
        return _query;
      }
    };
  }

  @Override
  public void delete(SavedNote user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSavedNote.handle(user);
      // Marked successful only after handle returns. If it throws, endTransaction rolls the delete
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the shared statement is free for the
      // next deleteAll call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SavedNote> getAll() {
    final String _sql = "SELECT `Note`.`url` AS `url`, `Note`.`note` AS `note` FROM Note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<SavedNote> _result = new ArrayList<SavedNote>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SavedNote _item;
        final String _tmpUrl;
        // Columns are read by position, 0 for url and 1 for note, which follows the order of the
        // SELECT list.
        if (_cursor.isNull(0)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(0);
        }
        final String _tmpNote;
        if (_cursor.isNull(1)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(1);
        }
        _item = new SavedNote(_tmpUrl,_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(SavedNote... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All passed rows go in one transaction, so either every row is written or none is. Passing
      // no rows commits an empty transaction.
      __insertionAdapterOfSavedNote.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SavedNote loadById(String url) {
    // Matched exactly. No match, including a null url, gives null.
    final String _sql = "SELECT * FROM Note WHERE url = ?";
    // One argument slot, for the url.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    SavedNote _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so the columns are looked up by name. A missing
      // column throws here.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      // Only the first matching row is read. Any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _result = new SavedNote(_tmpUrl,_tmpNote);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because both columns are plain strings.
    return Collections.emptyList();
  }
}

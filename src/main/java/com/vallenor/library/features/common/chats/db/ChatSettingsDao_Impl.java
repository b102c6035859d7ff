/*
 * Stores and reads per-chat notification settings (mute length, mute end time, mention flag) in
 * the ChatSettings table of a Room database. Writes go through adapters built once in the
 * constructor: an insert-or-replace adapter, a delete adapter keyed on chatClient plus chatId, and
 * a reusable delete-everything statement. Each of these runs inside a transaction on the shared
 * database. Reads bind their arguments into a pooled query, then turn each cursor row into a
 * ChatSettings, with the shared converter rebuilding mutedUntil from its stored string. findById
 * returns LiveData that re-queries whenever the table changes; the other reads run once on the
 * calling thread.
 */
package com.vallenor.library.features.common.chats.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.ZonedDateTimeConverter;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatSettingsDao_Impl implements ChatSettingsDao {
  // Every query, transaction and invalidation notice in this class goes through this one database,
  // so the adapters below are bound to it at construction.
  private final RoomDatabase __db;

  // Built once and reused for every insertAll call; it binds all seven columns of a ChatSettings
  // into the same prepared INSERT.
  private final EntityInsertionAdapter<ChatSettings> __insertionAdapterOfChatSettings;

  // Deletes match only the chatClient and chatId of the given object, so the other fields of the
  // passed instance have no effect.
  private final EntityDeletionOrUpdateAdapter<ChatSettings> __deletionAdapterOfChatSettings;

  // A single compiled statement shared across deleteAll calls; it must be acquired before use and
  // released afterwards so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared by the insert binding and by every read, so mutedUntil is written and parsed with the
  // same string format.
  private final ZonedDateTimeConverter __zonedDateTimeConverter = new ZonedDateTimeConverter();

  public ChatSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSettings = new EntityInsertionAdapter<ChatSettings>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint is removed and the new one
        // written instead of the insert failing, so saving settings for an existing chat
        // overwrites them.
        return "INSERT OR REPLACE INTO `ChatSettings` (`chatClient`,`chatId`,`organizationId`,`churchId`,`mutedFor`,`mutedUntil`,`allowMentions`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatSettings value) {
        // Placeholder indexes are 1-based and must follow the column order in the query above;
        // nullable strings are bound as SQL NULL instead of passing null to bindString.
        if (value.getChatClient() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatClient());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrganizationId());
        }
        if (value.getChurchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChurchId());
        }
        // mutedFor is bound with no null check because it is a primitive number.
        stmt.bindLong(5, value.getMutedFor());
        final String _tmp;
        // The converter decides the text form; if it returns null (for example when mutedUntil is
        // unset), the column is stored as NULL.
        _tmp = __zonedDateTimeConverter.toDateString(value.getMutedUntil());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp_1 = value.getAllowMentions() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfChatSettings = new EntityDeletionOrUpdateAdapter<ChatSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChatSettings` WHERE `chatClient` = ? AND `chatId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatSettings value) {
        // A null key is bound as NULL, and in SQL `= NULL` is never true, so an object with a null
        // chatClient or chatId deletes nothing.
        if (value.getChatClient() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatClient());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM ChatSettings";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ChatSettings... chatSettings) {
    // Room checks that no suspending transaction is active before this blocking write goes ahead.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The whole varargs batch shares one transaction: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch. An
    // empty array commits nothing.
    try {
      __insertionAdapterOfChatSettings.insert(chatSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<ChatSettings> findById(final String client, final String id) {
    // LIKE treats % and _ in the arguments as wildcards and, by SQLite default, ignores ASCII
    // case. An id of "a_1" therefore also matches "ab1" and "A_1". A null argument compares as
    // NULL and matches no row.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    // Takes a statement with two argument slots from Room's pool; it has to be released to go back
    // into the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (client == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, client);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The callable runs again each time the ChatSettings table is invalidated while the LiveData
    // is observed. The bound statement is reused for every run, which is why it is released only
    // in finalize and not after each query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatSettings"}, false, new Callable<ChatSettings>() {
      @Override
      public ChatSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
          final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
          final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
          final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
          final ChatSettings _result;
          // Only the first matching row is used. If a LIKE pattern matches several rows, which one
          // comes back depends on SQLite's row order. With no match the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpChatClient;
            if (_cursor.isNull(_cursorIndexOfChatClient)) {
              _tmpChatClient = null;
            } else {
              _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
            }
            final String _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            }
            final String _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final int _tmpMutedFor;
            _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
            final ZonedDateTime _tmpMutedUntil;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
            }
            // toDate is given null whenever the column is NULL, so a missing mute end time reaches
            // the converter as null.
            _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
            final boolean _tmpAllowMentions;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
            // Any nonzero stored value reads back as true, so 2 gives true just as 1 does.
            _tmpAllowMentions = _tmp_1 != 0;
            _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this callable is garbage collected, because
      // every invalidation re-runs the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the same LIKE lookup as findById, but once, blocking on the calling thread, and returns
  // null when no row matches.
  @Override
  public ChatSettings loadById(final String client, final String id) {
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (client == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, client);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The check runs after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      final ChatSettings _result;
      // As in findById, only the first matching row becomes the result.
      if(_cursor.moveToFirst()) {
        final String _tmpChatClient;
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to the pool, and both happen
      // even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose chatClient matches the LIKE pattern, or an empty list when none match.
  // For example, "%" matches every non-null client.
  @Override
  public List<ChatSettings> loadByClient(final String client) {
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (client == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, client);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      // The list is sized to the cursor's row count up front, so adding rows does not trigger
      // resizing.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatSettings> getAll() {
    // Every column is named with an alias in a fixed order, which lets the column indexes below be
    // constants rather than looked up by name.
    final String _sql = "SELECT `ChatSettings`.`chatClient` AS `chatClient`, `ChatSettings`.`chatId` AS `chatId`, `ChatSettings`.`organizationId` AS `organizationId`, `ChatSettings`.`churchId` AS `churchId`, `ChatSettings`.`mutedFor` AS `mutedFor`, `ChatSettings`.`mutedUntil` AS `mutedUntil`, `ChatSettings`.`allowMentions` AS `allowMentions` FROM ChatSettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These indexes have to follow the order of the SELECT list above; reordering that list
      // without changing these numbers would put values in the wrong fields.
      final int _cursorIndexOfChatClient = 0;
      final int _cursorIndexOfChatId = 1;
      final int _cursorIndexOfOrganizationId = 2;
      final int _cursorIndexOfChurchId = 3;
      final int _cursorIndexOfMutedFor = 4;
      final int _cursorIndexOfMutedUntil = 5;
      final int _cursorIndexOfAllowMentions = 6;
      // With no rows the loop is skipped and an empty list is returned.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every given object inside one transaction. Objects with no matching row are passed
  // over without error, and a failure part way through rolls back all deletions in the batch.
  @Override
  public void delete(final ChatSettings... chatSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatSettings.handleMultiple(chatSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that this returns is thrown away, so callers cannot tell whether
      // the table was already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

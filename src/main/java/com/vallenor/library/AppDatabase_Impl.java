/*
 * Implements AppDatabase on Room's runtime. It builds the SQLite open helper whose delegate
 * creates, drops and validates the five tables, registers those tables with the invalidation
 * tracker, and hands out one DAO per table, built when first asked for. On open, RoomOpenHelper
 * calls into the delegate: createAllTables and onCreate for a new file, onValidateSchema for an
 * existing one, and then onOpen. onOpen stores the handle and starts the invalidation tracker
 * before it runs the builder's callbacks, such as the one in AppDatabase.get. Each table name
 * appears in the CREATE, DROP, DELETE, validation and tracker lists, so a change to a table must
 * be made in all of them.
 */
package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.downloadManager.db.DownloadItemDao_Impl;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.features.alerts.db.ReadAlertDao_Impl;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao_Impl;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao_Impl;
import com.vallenor.library.features.notes.db.SavedNoteDao;
import com.vallenor.library.features.notes.db.SavedNoteDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile and is set once, under the instance lock, in its getter. This lets
  // the unlocked fast path in the getter see a fully built DAO. The field stays null until the DAO
  // is first requested.
  private volatile DownloadItemDao _downloadItemDao;

  private volatile InitializedMulticampusDao _initializedMulticampusDao;

  private volatile ReadAlertDao _readAlertDao;

  private volatile ChatSettingsDao _chatSettingsDao;

  private volatile SavedNoteDao _savedNoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper is given schema version 1. With the identity hash strings passed at the end,
    // it decides whether the file on disk must be created, migrated or only validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The url alone is the primary key, so the table holds at most one row per URL.
        // last_play_update is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `download_manager_id` INTEGER NOT NULL, `added_date` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // There are two non-unique indexes, one on church and area and one on church, area and
        // item. They must match the Index entries built in onValidateSchema exactly, or validation
        // reports a mismatch.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
        // The table holds one row per master church id and has no other column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        // The defaults let the preference migration insert only the two ids: such rows are read
        // and not archived.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert` (`alert_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, `read` INTEGER NOT NULL DEFAULT 1, `archived` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`alert_id`, `church_id`))");
        // A chat setting is keyed by client and chat id together. organizationId, churchId and
        // mutedUntil may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT, `churchId` TEXT, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))");
        // The SavedNote entity is stored in a table named Note. That name is the one used in every
        // statement, in validation and in the tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT, PRIMARY KEY(`url`))");
        // room_master_table stores the schema identity hash in the fixed row with id 42. On each
        // later open RoomOpenHelper compares that row with the hash given to its constructor, so
        // the two strings must stay equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1f0f7a3d5e4b2a9c8d7e6f5a4b3c2d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table this database owns. RoomOpenHelper calls this for a destructive
        // migration, and createAllTables then rebuilds the tables empty.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
        _db.execSQL("DROP TABLE IF EXISTS `InitializedMulticampus`");
        _db.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
        // The builder's callbacks hear of the destructive migration only after the drops.
        // mCallbacks may be null when the builder added none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after createAllTables on a new file. The callback in
        // AppDatabase.get therefore finds the ReadAlert table present and empty when it inserts
        // the migrated preference rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is set up and before user callbacks run, so both
        // can already use this database.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection, so observers of the five tables
        // are told of writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration. None of the five plain tables
        // is a full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No triggers or views are dropped before a migration, so there is nothing to restore
      // afterwards.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table, column by column, and compares it with what
        // TableInfo.read finds in the file. The first table that differs ends validation with a
        // message that holds both descriptions. In each Column, the fourth argument is the
        // column's position in the primary key (0 for a non-key column) and the fifth is its SQL
        // default.
        final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(16);
        _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_manager_id", new TableInfo.Column("download_manager_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("downloaded_bytes", new TableInfo.Column("downloaded_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("is_playing", new TableInfo.Column("is_playing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_progress", new TableInfo.Column("play_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only column whose notNull flag is false, matching the nullable
        // last_play_update in the CREATE statement.
        _columnsDownloadItem.put("last_play_update", new TableInfo.Column("last_play_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        // Both indexes are non-unique and ascending on every column, as they are created.
        final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(2);
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id", false, Arrays.asList("church_id","area_id"), Arrays.asList("ASC","ASC")));
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id_item_id", false, Arrays.asList("church_id","area_id","item_id"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoDownloadItem = new TableInfo("DownloadItem", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final TableInfo _existingDownloadItem = TableInfo.read(_db, "DownloadItem");
        // Any difference in columns, primary key, foreign keys or indexes makes the whole open
        // fail validation.
        if (! _infoDownloadItem.equals(_existingDownloadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadItem(com.vallenor.library.downloadManager.db.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
        final HashMap<String, TableInfo.Column> _columnsInitializedMulticampus = new HashMap<String, TableInfo.Column>(1);
        _columnsInitializedMulticampus.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitializedMulticampus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitializedMulticampus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitializedMulticampus = new TableInfo("InitializedMulticampus", _columnsInitializedMulticampus, _foreignKeysInitializedMulticampus, _indicesInitializedMulticampus);
        final TableInfo _existingInitializedMulticampus = TableInfo.read(_db, "InitializedMulticampus");
        if (! _infoInitializedMulticampus.equals(_existingInitializedMulticampus)) {
          return new RoomOpenHelper.ValidationResult(false, "InitializedMulticampus(com.vallenor.library.features.multicampus.db.InitializedMulticampus).\n"
                  + " Expected:\n" + _infoInitializedMulticampus + "\n"
                  + " Found:\n" + _existingInitializedMulticampus);
        }
        final HashMap<String, TableInfo.Column> _columnsReadAlert = new HashMap<String, TableInfo.Column>(4);
        _columnsReadAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // church_id has key position 2, which gives the composite key (alert_id, church_id).
        _columnsReadAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // The defaults "1" and "0" must stay identical to the DEFAULT clauses in the CREATE
        // statement, because defaults take part in the comparison.
        _columnsReadAlert.put("read", new TableInfo.Column("read", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadAlert = new TableInfo("ReadAlert", _columnsReadAlert, _foreignKeysReadAlert, _indicesReadAlert);
        final TableInfo _existingReadAlert = TableInfo.read(_db, "ReadAlert");
        if (! _infoReadAlert.equals(_existingReadAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadAlert(com.vallenor.library.features.alerts.db.ReadAlert).\n"
                  + " Expected:\n" + _infoReadAlert + "\n"
                  + " Found:\n" + _existingReadAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsChatSettings = new HashMap<String, TableInfo.Column>(7);
        _columnsChatSettings.put("chatClient", new TableInfo.Column("chatClient", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("churchId", new TableInfo.Column("churchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedFor", new TableInfo.Column("mutedFor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedUntil", new TableInfo.Column("mutedUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("allowMentions", new TableInfo.Column("allowMentions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatSettings = new TableInfo("ChatSettings", _columnsChatSettings, _foreignKeysChatSettings, _indicesChatSettings);
        final TableInfo _existingChatSettings = TableInfo.read(_db, "ChatSettings");
        if (! _infoChatSettings.equals(_existingChatSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatSettings(com.vallenor.library.features.common.chats.db.ChatSettings).\n"
                  + " Expected:\n" + _infoChatSettings + "\n"
                  + " Found:\n" + _existingChatSettings);
        }
        // The table is validated under the name Note, while the error text names the SavedNote
        // class.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(2);
        _columnsNote.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "Note");
        if (! _infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "Note(com.vallenor.library.features.notes.db.SavedNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c1f0f7a3d5e4b2a9c8d7e6f5a4b3c2d", "a5e1c93b07d2f4e6b8a0c1d2e3f40516");
    // The helper receives the configured file name and the open callback. The factory set on the
    // builder decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty and the tracker
    // watches only the five named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadItem","InitializedMulticampus","ReadAlert","ChatSettings","Note");
  }

  @Override
  public void clearAllTables() {
    // A call on the main thread is refused before any row is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadItem`");
      _db.execSQL("DELETE FROM `InitializedMulticampus`");
      _db.execSQL("DELETE FROM `ReadAlert`");
      _db.execSQL("DELETE FROM `ChatSettings`");
      _db.execSQL("DELETE FROM `Note`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file. SQLite
      // cannot VACUUM inside a transaction, so the VACUUM is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converters it needs, so Room can check that the builder supplied
    // them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DownloadItemDao.class, DownloadItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InitializedMulticampusDao.class, InitializedMulticampusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadAlertDao.class, ReadAlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatSettingsDao.class, ChatSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SavedNoteDao.class, SavedNoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DownloadItemDao downloadItemDao() {
    // Once the DAO is built, it is returned without locking. Otherwise the instance lock and a
    // second null check make sure only one DownloadItemDao_Impl is created per database.
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }

  @Override
  public InitializedMulticampusDao initializedMulticampusDao() {
    // Same double-checked creation as downloadItemDao: one instance per database.
    if (_initializedMulticampusDao != null) {
      return _initializedMulticampusDao;
    } else {
      synchronized(this) {
        if(_initializedMulticampusDao == null) {
          _initializedMulticampusDao = new InitializedMulticampusDao_Impl(this);
        }
        return _initializedMulticampusDao;
      }
    }
  }

  @Override
  public ReadAlertDao readAlertDao() {
    // Same double-checked creation: one ReadAlertDao_Impl per database.
    if (_readAlertDao != null) {
      return _readAlertDao;
    } else {
      synchronized(this) {
        if(_readAlertDao == null) {
          _readAlertDao = new ReadAlertDao_Impl(this);
        }
        return _readAlertDao;
      }
    }
  }

  @Override
  public ChatSettingsDao chatSettingsDao() {
    // Same double-checked creation: one ChatSettingsDao_Impl per database.
    if (_chatSettingsDao != null) {
      return _chatSettingsDao;
    } else {
      synchronized(this) {
        if(_chatSettingsDao == null) {
          _chatSettingsDao = new ChatSettingsDao_Impl(this);
        }
        return _chatSettingsDao;
      }
    }
  }

  @Override
  public SavedNoteDao savedNoteDao() {
    // Same double-checked creation: one SavedNoteDao_Impl per database.
    if (_savedNoteDao != null) {
      return _savedNoteDao;
    } else {
      synchronized(this) {
        if(_savedNoteDao == null) {
          _savedNoteDao = new SavedNoteDao_Impl(this);
        }
        return _savedNoteDao;
      }
    }
  }
}

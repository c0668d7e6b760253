/*
 * Room database for the effect download records: one table, no views, no FTS tables and no auto
 * migrations. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and
 * opens that schema. On open, the delegate stores the database and starts the invalidation
 * tracker, which watches only EffectDownload. download() builds the DAO on first use and gives the
 * same instance to every later caller. clearAllTables empties the table and then checkpoints and
 * compacts the file.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader.model;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the single `EffectDownload` table at schema version 1. The table definition,
 * the validation map and the identity hash must all change together.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class EffectFileDB_Impl extends EffectFileDB {
  // Written once under the lock in download(). It is volatile so that a thread seeing it non-null
  // without locking also sees the fully built DAO.
  private volatile EffectFileDao _effectFileDao;

  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread unless the database was configured to allow main-thread
    // queries, since the delete, checkpoint and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block commits only if setTransactionSuccessful was reached,
      // so an exception from the DELETE rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EffectDownload`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so that the full checkpoint can copy the write-ahead log
      // into the main file before VACUUM rebuilds it. The cursor is closed at once because only
      // the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When a caller still holds an outer
      // transaction, the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The shadow-table and view maps are empty, so observers are notified only for writes to
    // EffectDownload.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EffectDownload");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the hash stored in room_master_table with the
    // first hash passed below, then with the second, and refuses to open when neither matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EffectDownload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resourceId` TEXT, `downloadUrl` TEXT, `filaPath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so recreating the schema overwrites
        // the stored hash instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1f0c2c6c0e4e1a8f3a0b7d2e9c5a41')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration: the table is dropped first, then each registered callback
        // gets onDestructiveMigration with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `EffectDownload`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts, and callbacks run last, so they
        // see a database whose tracker is already active.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEffectDownload = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type, not-null flag and primary-key position. id is NOT NULL
        // at key position 1, while the three text columns are nullable and not part of the key.
        _columnsEffectDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffectDownload.put("resourceId", new TableInfo.Column("resourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffectDownload.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffectDownload.put("filaPath", new TableInfo.Column("filaPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEffectDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEffectDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEffectDownload = new TableInfo("EffectDownload", _columnsEffectDownload, _foreignKeysEffectDownload, _indicesEffectDownload);
        // Reads the table's actual schema. Any difference from the expected TableInfo in columns,
        // foreign keys or indices fails validation, and the message prints both forms.
        final TableInfo _existingEffectDownload = TableInfo.read(_db, "EffectDownload");
        if (!_infoEffectDownload.equals(_existingEffectDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "EffectDownload(com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData).\n"
                  + " Expected:\n" + _infoEffectDownload + "\n"
                  + " Found:\n" + _existingEffectDownload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1f0c2c6c0e4e1a8f3a0b7d2e9c5a41", "0f6b5a3e2d1c4b7a9e8f0d2c6b4a1e37");
    // The database name comes from the Room configuration, and a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EffectFileDao.class, EffectFileDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public EffectFileDao download() {
    if (_effectFileDao != null) {
      return _effectFileDao;
    } else {
      synchronized(this) {
        if(_effectFileDao == null) {
          _effectFileDao = new EffectFileDao_Impl(this);
        }
        return _effectFileDao;
      }
    }
  }
}

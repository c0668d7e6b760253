/*
 * Creates, opens, checks and clears the SQLite file that holds
 * table_live_recently_applied_color_filter, and hands out the DAO over it. createOpenHelper wires
 * a RoomOpenHelper delegate: on first open it creates the table and Room's identity table, on
 * destructive migration it drops the table and notifies callbacks, and on open it compares the
 * real table layout with the expected one. getDao builds one
 * LiveRecentlyAppliedColorFilterDao_Impl on first use and returns that same instance afterwards.
 * clearAllTables deletes every row and then compacts the file.
 */
package com.navercorp.android.selective.live.model.live.room.colorfilter;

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
 * Room database for the single `table_live_recently_applied_color_filter` table at schema version 2.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class LiveRecentlyAppliedColorFilterRoomDb_Impl extends LiveRecentlyAppliedColorFilterRoomDb {
  // volatile, so a DAO stored under the lock in getDao is fully visible to threads that read the
  // field without the lock.
  private volatile LiveRecentlyAppliedColorFilterDao _liveRecentlyAppliedColorFilterDao;

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below all block on disk
    // I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_live_recently_applied_color_filter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies logged pages into the main file
      // so VACUUM can shrink it. The returned cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so change
    // tracking covers only the one table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_live_recently_applied_color_filter");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version that RoomOpenHelper compares with the version stored in the file
    // to decide whether to create, migrate or only open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key on id and phase is what lets the DAO's INSERT OR REPLACE overwrite the
        // earlier row for the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_live_recently_applied_color_filter` (`id` TEXT NOT NULL, `phase` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`id`, `phase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash passed to RoomOpenHelper below; on open the
        // helper compares it with the stored row to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3b70bd333118f96d64803d6e9df109a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper follows this drop with createAllTables, so the table returns empty. Each
        // registered callback is told of the data loss.
        _db.execSQL("DROP TABLE IF EXISTS `table_live_recently_applied_color_filter`");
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
        // mDatabase is set before the invalidation tracker starts and before user callbacks run,
        // so both see the open database.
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
        // Clears any FTS sync triggers before migrating. This schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableliverecentlyappliedcolorfilter = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, NOT NULL flag and position in the primary key (0 for
        // none): id is key column 1 and phase is key column 2, as in PRIMARY KEY(id, phase).
        _columnsTableliverecentlyappliedcolorfilter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableliverecentlyappliedcolorfilter.put("phase", new TableInfo.Column("phase", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableliverecentlyappliedcolorfilter.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTableliverecentlyappliedcolorfilter = new TableInfo("table_live_recently_applied_color_filter", _columnsTableliverecentlyappliedcolorfilter, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read takes the table's real layout from the open file. Any difference in
        // columns, types, nullability, key order, foreign keys or indices fails validation, with a
        // message that prints both layouts.
        final TableInfo _existingTableliverecentlyappliedcolorfilter = TableInfo.read(_db, "table_live_recently_applied_color_filter");
        if (!_infoTableliverecentlyappliedcolorfilter.equals(_existingTableliverecentlyappliedcolorfilter)) {
          return new RoomOpenHelper.ValidationResult(false, "table_live_recently_applied_color_filter(com.navercorp.android.selective.live.model.live.room.colorfilter.LiveRecentlyAppliedColorFilterEntity).\n"
                  + " Expected:\n" + _infoTableliverecentlyappliedcolorfilter + "\n"
                  + " Found:\n" + _existingTableliverecentlyappliedcolorfilter);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f3b70bd333118f96d64803d6e9df109a", "3bb19d504cc69d7e7d5c55ca964c6944");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory chooses the concrete SQLite helper; configuration.name is the
    // database file name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared for this database.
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
    // Maps the DAO interface to the converters it needs from outside, which is none here.
    _typeConvertersMap.put(LiveRecentlyAppliedColorFilterDao.class, LiveRecentlyAppliedColorFilterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LiveRecentlyAppliedColorFilterDao getDao() {
    // Double-checked locking: the unlocked read returns the DAO quickly once built, and the second
    // null check under the lock stops two threads from each creating one.
    if (_liveRecentlyAppliedColorFilterDao != null) {
      return _liveRecentlyAppliedColorFilterDao;
    } else {
      synchronized(this) {
        if(_liveRecentlyAppliedColorFilterDao == null) {
          _liveRecentlyAppliedColorFilterDao = new LiveRecentlyAppliedColorFilterDao_Impl(this);
        }
        return _liveRecentlyAppliedColorFilterDao;
      }
    }
  }

}

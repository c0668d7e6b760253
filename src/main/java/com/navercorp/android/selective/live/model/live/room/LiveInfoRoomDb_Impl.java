/*
 * Builds the SQLite storage for the live-info Room database: one 27-column table keyed by the pair
 * (`id`, `phase`), at schema version 7. Room asks createOpenHelper for the helper when the
 * database is first used. Its delegate creates the table and stamps the identity hash on a fresh
 * file, checks after migrations that the file has exactly the entity's shape, and starts the
 * invalidation tracker on every open. clearAllTables removes all rows and compacts the file, and
 * getLiveInfoDao builds one DAO per database instance on first request.
 */
package com.navercorp.android.selective.live.model.live.room;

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
 * Room database for the single `table_broadcast_info` table (the live to restart) at schema version 7.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class LiveInfoRoomDb_Impl extends LiveInfoRoomDb {
  // Cached DAO behind getLiveInfoDao. The volatile write publishes the fully constructed object to
  // threads that read it without locking.
  private volatile LiveInfoDao _liveInfoDao;

  // Removes every row while keeping the table. It throws on the main thread because it takes the
  // writable database and can block on I/O.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_broadcast_info`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction first commits the delete. The FULL checkpoint then writes the WAL
      // contents back into the main file, and its cursor is closed unread.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction in SQLite, so it runs only when no caller-owned
      // transaction remains open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Change notifications cover `table_broadcast_info` alone. No FTS shadow tables or views feed
  // into it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_broadcast_info");
  }

  // The helper from the configured factory gets a RoomOpenHelper callback, so creation, opening
  // and upgrades of the named file all run through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7: files at an older version must be brought up by migration, and the result must
    // pass onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key spans `id` and `phase` together, so two rows may share an `id` when
        // their phases differ. `liveConfig`, `displayCategoryId`, `parentLiveId` and
        // `restoreRehearsalInfo` are the only columns without NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_broadcast_info` (`id` TEXT NOT NULL, `phase` TEXT NOT NULL, `publishUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `cameraMode` INTEGER NOT NULL, `isMicOn` INTEGER NOT NULL, `isFrontCameraReverse` INTEGER NOT NULL, `saveDate` TEXT NOT NULL, `broadcastId` INTEGER NOT NULL, `broadcastStatus` TEXT NOT NULL, `tagList` TEXT NOT NULL, `startDate` TEXT NOT NULL, `isPreSetting` INTEGER NOT NULL, `broadcastEndUrl` TEXT NOT NULL, `broadcastReplayEndUrl` TEXT NOT NULL, `cameraScaleThumbPosition` REAL NOT NULL, `replaySave` INTEGER NOT NULL, `liveTab` TEXT NOT NULL, `streamSeq` INTEGER NOT NULL, `resolution` TEXT NOT NULL, `liveConfig` TEXT, `liveAppType` TEXT NOT NULL, `standByImage` TEXT NOT NULL, `description` TEXT NOT NULL, `displayCategoryId` INTEGER, `parentLiveId` INTEGER, `restoreRehearsalInfo` TEXT, PRIMARY KEY(`id`, `phase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Saves the identity hash that later opens check, to catch a schema edit made without a
        // version change. It is the same as the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff2a6227caaa1c5cbf3e28be04ae2cec')");
      }

      // Used by a destructive migration: the table is dropped, callbacks hear about it, and Room
      // then calls createAllTables to rebuild an empty table.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_broadcast_info`");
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

      // mDatabase and the tracker are set up before user callbacks so those callbacks see a
      // usable, observed database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room's FTS content-sync triggers are removed before migrations start.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration to version 7, this compares the table as read from the file with the
      // entity's expected table. An invalid result makes RoomOpenHelper abort the open with the
      // returned message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized for the table's 27 columns.
        final HashMap<String, TableInfo.Column> _columnsTablebroadcastinfo = new HashMap<String, TableInfo.Column>(27);
        // The fourth argument is the key position: `id` is key column 1 and `phase` is column 2,
        // so a migration that builds the key in the other order fails validation. Every other
        // column has 0.
        _columnsTablebroadcastinfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("phase", new TableInfo.Column("phase", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("publishUrl", new TableInfo.Column("publishUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("cameraMode", new TableInfo.Column("cameraMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("isMicOn", new TableInfo.Column("isMicOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("isFrontCameraReverse", new TableInfo.Column("isFrontCameraReverse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("saveDate", new TableInfo.Column("saveDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("broadcastId", new TableInfo.Column("broadcastId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("broadcastStatus", new TableInfo.Column("broadcastStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("tagList", new TableInfo.Column("tagList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("isPreSetting", new TableInfo.Column("isPreSetting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("broadcastEndUrl", new TableInfo.Column("broadcastEndUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("broadcastReplayEndUrl", new TableInfo.Column("broadcastReplayEndUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL is the only floating-point column. A migration that gives it another affinity would
        // not match.
        _columnsTablebroadcastinfo.put("cameraScaleThumbPosition", new TableInfo.Column("cameraScaleThumbPosition", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("replaySave", new TableInfo.Column("replaySave", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("liveTab", new TableInfo.Column("liveTab", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("streamSeq", new TableInfo.Column("streamSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("resolution", new TableInfo.Column("resolution", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // False marks the column nullable, matching its lack of NOT NULL in createAllTables.
        _columnsTablebroadcastinfo.put("liveConfig", new TableInfo.Column("liveConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("liveAppType", new TableInfo.Column("liveAppType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("standByImage", new TableInfo.Column("standByImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("displayCategoryId", new TableInfo.Column("displayCategoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("parentLiveId", new TableInfo.Column("parentLiveId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablebroadcastinfo.put("restoreRehearsalInfo", new TableInfo.Column("restoreRehearsalInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTablebroadcastinfo = new TableInfo("table_broadcast_info", _columnsTablebroadcastinfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTablebroadcastinfo = TableInfo.read(_db, "table_broadcast_info");
        // Any mismatch in a column's name, type, nullability or key position returns an invalid
        // result that prints the expected shape and then the found one.
        if (!_infoTablebroadcastinfo.equals(_existingTablebroadcastinfo)) {
          return new RoomOpenHelper.ValidationResult(false, "table_broadcast_info(com.navercorp.android.selective.live.model.live.room.LiveEntity).\n"
                  + " Expected:\n" + _infoTablebroadcastinfo + "\n"
                  + " Found:\n" + _existingTablebroadcastinfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ff2a6227caaa1c5cbf3e28be04ae2cec", "dfb7406f4ca941407295533156d5b5ce");
    // The database file name comes from the configuration; a null name means an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No auto-migrations exist, so any path from an older version to 7 must come from migrations
  // supplied when the database is built, or from a destructive fallback.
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

  // Tells Room which converter classes LiveInfoDao_Impl requires, so Room can check at init that
  // each one was provided.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LiveInfoDao.class, LiveInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: a non-null field is returned without locking, and the synchronized
  // re-check guarantees that racing threads share a single DAO.
  @Override
  public LiveInfoDao getLiveInfoDao() {
    if (_liveInfoDao != null) {
      return _liveInfoDao;
    } else {
      synchronized(this) {
        if(_liveInfoDao == null) {
          _liveInfoDao = new LiveInfoDao_Impl(this);
        }
        return _liveInfoDao;
      }
    }
  }

}

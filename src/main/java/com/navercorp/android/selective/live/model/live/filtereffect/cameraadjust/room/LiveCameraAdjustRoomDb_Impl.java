/*
 * Builds the SQLite storage for the camera-adjust Room database: one table of six non-null
 * integers keyed by `infoKey`, at schema version 1. Room calls createOpenHelper when the database
 * is first used. Its delegate creates the table and stamps the identity hash on first creation,
 * checks the file's schema against the expected shape after migrations, and starts the
 * invalidation tracker on every open. clearAllTables empties the table in a transaction, and
 * getDao hands out one lazily built DAO per database instance.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room;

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

import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the single `table_live_camera_adjust` table at schema version 1.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class LiveCameraAdjustRoomDb_Impl extends LiveCameraAdjustRoomDb {
  // Lazily created DAO. It is volatile so the unlocked null check in getDao sees an instance that
  // another thread has fully built.
  private volatile LiveCameraAdjustDao _liveCameraAdjustDao;

  // Deletes every row but keeps the table. It refuses to run on the main thread because it opens
  // the writable database and may block on disk work.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_live_camera_adjust`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends before the checkpoint so the deletion is already committed. A FULL
      // WAL checkpoint then copies it into the main file, and the returned cursor is closed at
      // once because only the side effect is wanted.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection, for example when a caller wrapped this call in its own
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tracks only `table_live_camera_adjust`. The empty maps mean there are no FTS shadow tables and
  // no views whose changes must be mapped back onto it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_live_camera_adjust");
  }

  // Wraps a RoomOpenHelper callback in the open helper built by the configured factory, so every
  // create, open or upgrade of the named file passes through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // A file stamped with a version other than 1 goes through Room's migration path instead of
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match onValidateSchema exactly, or validation
        // fails after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_live_camera_adjust` (`infoKey` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `exposure` INTEGER NOT NULL, `contrast` INTEGER NOT NULL, `saturation` INTEGER NOT NULL, `whiteBalance` INTEGER NOT NULL, PRIMARY KEY(`infoKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares on later opens, to catch a schema
        // that changed without a version bump. It equals the first hash passed to RoomOpenHelper
        // below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3b78a32657bee81a231c7221686b90d')");
      }

      // Runs during a destructive migration: the table is dropped, each registered callback is
      // told, and Room then recreates the table through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_live_camera_adjust`");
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

      // mDatabase is set and the invalidation tracker started before user callbacks run, so a
      // callback that queries or observes the database finds it ready.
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

      // Removes Room's FTS content-sync triggers before any migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the table shape the entity expects and compares it with what TableInfo.read finds
      // in the file. RoomOpenHelper calls this after migrations and fails the open on an invalid
      // result.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTablelivecameraadjust = new HashMap<String, TableInfo.Column>(6);
        // The fourth argument is the primary-key position: 1 makes `infoKey` the first and only
        // key column, and 0 leaves a column out of the key. True marks NOT NULL.
        _columnsTablelivecameraadjust.put("infoKey", new TableInfo.Column("infoKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivecameraadjust.put("brightness", new TableInfo.Column("brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivecameraadjust.put("exposure", new TableInfo.Column("exposure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivecameraadjust.put("contrast", new TableInfo.Column("contrast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivecameraadjust.put("saturation", new TableInfo.Column("saturation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivecameraadjust.put("whiteBalance", new TableInfo.Column("whiteBalance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTablelivecameraadjust = new TableInfo("table_live_camera_adjust", _columnsTablelivecameraadjust, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTablelivecameraadjust = TableInfo.read(_db, "table_live_camera_adjust");
        // Any difference in a column's name, type, nullability or key position gives an invalid
        // result whose message prints both shapes, expected first.
        if (!_infoTablelivecameraadjust.equals(_existingTablelivecameraadjust)) {
          return new RoomOpenHelper.ValidationResult(false, "table_live_camera_adjust(com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo).\n"
                  + " Expected:\n" + _infoTablelivecameraadjust + "\n"
                  + " Found:\n" + _existingTablelivecameraadjust);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3b78a32657bee81a231c7221686b90d", "e5f4fd49744a435b2821f13c1be17f7b");
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No auto-migrations are declared, and getRequiredAutoMigrationSpecs matches this with an empty
  // set.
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

  // Maps each DAO to the converter classes it needs, so Room can check at init that every one was
  // supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LiveCameraAdjustDao.class, LiveCameraAdjustDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: the fast path returns the cached DAO without a lock, and the
  // synchronized re-check stops two threads that both saw null from building two instances.
  @Override
  public LiveCameraAdjustDao getDao() {
    if (_liveCameraAdjustDao != null) {
      return _liveCameraAdjustDao;
    } else {
      synchronized(this) {
        if(_liveCameraAdjustDao == null) {
          _liveCameraAdjustDao = new LiveCameraAdjustDao_Impl(this);
        }
        return _liveCameraAdjustDao;
      }
    }
  }

}

/*
 * Room database for a single table, VideoThumbnailPath, keyed by videoPath at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates the table and
 * passes open events on to registered callbacks. thumbnailDao creates the one DAO instance on
 * first use and reuses it afterwards. clearAllTables empties the table, then checkpoints and
 * compacts the file. The maps for auto-migrations, type converters and invalidation are all built
 * for this one table.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database;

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

import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VideoThumbnailPathDao;
import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VideoThumbnailPathDao_Impl;
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the single `VideoThumbnailPath` table at schema version 1.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class VideoThumbnailPathDB_Impl extends VideoThumbnailPathDB {
  // volatile, so the unlocked read in thumbnailDao sees a fully built DAO once another thread has
  // set it.
  private volatile VideoThumbnailPathDao _videoThumbnailPathDao;

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction that commits only when setTransactionSuccessful is
      // reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VideoThumbnailPath`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the write-ahead log is checkpointed into the main file even
      // when the delete failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Only
    // VideoThumbnailPath is tracked for invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VideoThumbnailPath");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version compared with the version stored in the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // videoPath is the primary key, so the table holds one row per video. Every column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoThumbnailPath` (`videoPath` TEXT NOT NULL, `thumbnailPath` TEXT NOT NULL, `videoDuration` INTEGER NOT NULL, `itemWidth` INTEGER NOT NULL, `itemHeight` INTEGER NOT NULL, `itemIntervalMs` INTEGER NOT NULL, `thumbnailAtlasItemCount` INTEGER NOT NULL, `thumbnailAtlasRowCount` INTEGER NOT NULL, `thumbnailAtlasColumnCount` INTEGER NOT NULL, PRIMARY KEY(`videoPath`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of the master table stores the identity value passed to RoomOpenHelper below, and
        // later opens compare against it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3493c422c60a013dbc81e69eef0eaae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table, then tells each registered callback about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `VideoThumbnailPath`");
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
        // mDatabase is set before the invalidation tracker starts and before the callbacks run, so
        // both see the open database.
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
        // Removes FTS sync triggers before any migration runs. The tracker sets them up again on
        // open.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns: videoPath is primary-key position 1 and every other column is 0 (not
        // in the key). Types and NOT NULL match the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsVideoThumbnailPath = new HashMap<String, TableInfo.Column>(9);
        _columnsVideoThumbnailPath.put("videoPath", new TableInfo.Column("videoPath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("videoDuration", new TableInfo.Column("videoDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("itemWidth", new TableInfo.Column("itemWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("itemHeight", new TableInfo.Column("itemHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("itemIntervalMs", new TableInfo.Column("itemIntervalMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("thumbnailAtlasItemCount", new TableInfo.Column("thumbnailAtlasItemCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("thumbnailAtlasRowCount", new TableInfo.Column("thumbnailAtlasRowCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoThumbnailPath.put("thumbnailAtlasColumnCount", new TableInfo.Column("thumbnailAtlasColumnCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoVideoThumbnailPath = new TableInfo("VideoThumbnailPath", _columnsVideoThumbnailPath, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingVideoThumbnailPath = TableInfo.read(_db, "VideoThumbnailPath");
        // Any difference in columns, keys or indices gives an invalid result with the expected and
        // found tables in its text, and RoomOpenHelper then fails the open.
        if (!_infoVideoThumbnailPath.equals(_existingVideoThumbnailPath)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoThumbnailPath(com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel).\n"
                  + " Expected:\n" + _infoVideoThumbnailPath + "\n"
                  + " Found:\n" + _existingVideoThumbnailPath);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d3493c422c60a013dbc81e69eef0eaae", "c40b653d35ebecd0c76aa67b7e3eecfb");
    // The file name comes from the configuration, and the open callback above drives creation and
    // validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration builds the actual SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty.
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
    // Lists the converters the DAO needs, so Room can check that each has been supplied.
    _typeConvertersMap.put(VideoThumbnailPathDao.class, VideoThumbnailPathDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VideoThumbnailPathDao thumbnailDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_videoThumbnailPathDao != null) {
      return _videoThumbnailPathDao;
    } else {
      synchronized(this) {
        if(_videoThumbnailPathDao == null) {
          _videoThumbnailPathDao = new VideoThumbnailPathDao_Impl(this);
        }
        return _videoThumbnailPathDao;
      }
    }
  }

}

/*
 * Builds the SQLite storage for the favourite-effect Room database: one table keyed by the text
 * `itemId`, with a select time and two flag columns, at schema version 1. Room obtains the open
 * helper from createOpenHelper. Its delegate creates the table on first use, validates the schema
 * after migrations, and starts change tracking on each open. clearAllTables wipes the rows and
 * compacts the file, and getDao lazily builds one LiveFavoriteEffectDao_Impl bound to this
 * instance.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room;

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
 * Room database for the single `table_live_favorite_effect` table at schema version 1.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class LiveFavoriteEffectRoomDb_Impl extends LiveFavoriteEffectRoomDb {
  // Cached DAO. Being volatile lets getDao read it without a lock and still see a completely
  // constructed object.
  private volatile LiveFavoriteEffectDao _liveFavoriteEffectDao;

  // Empties the table without dropping it. It throws if called on the main thread, since it blocks
  // on writable-database access.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_live_favorite_effect`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped when a caller's enclosing
      // transaction is still active on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Only `table_live_favorite_effect` is tracked. This is what lets the LiveData from
  // getFavoriteEffectList refresh after writes, and there are no shadow tables or views to map.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_live_favorite_effect");
  }

  // Every create, open and upgrade of the configured file is routed through the RoomOpenHelper
  // delegate defined below, inside the helper the configured factory builds.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1: a file at any other version is handed to Room's migration logic instead of being
    // created.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `itemId` is TEXT NOT NULL and the sole primary key. The flags are stored as INTEGER,
        // matching the 1/0 binding in the DAO.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_live_favorite_effect` (`itemId` TEXT NOT NULL, `selectTime` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isSelectedOnce` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash that later opens compare against, to detect a schema change
        // made without raising the version. It matches the first hash given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cda1222d5eae8e1bb91b8b7c5f0eee4a')");
      }

      // Called on a destructive migration. The table is dropped and callbacks are notified, then
      // Room rebuilds the table with createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_live_favorite_effect`");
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

      // The tracker is initialised on this connection before user onOpen callbacks, so those
      // callbacks can already query and observe.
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

      // Room's FTS content-sync triggers are dropped ahead of migrations.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the entity's expected table shape with the file's actual one. A mismatch after
      // migration makes RoomOpenHelper fail the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTablelivefavoriteeffect = new HashMap<String, TableInfo.Column>(4);
        // The primary-key position of 1 marks `itemId` as the only key column. All four columns
        // are flagged NOT NULL, as in createAllTables.
        _columnsTablelivefavoriteeffect.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivefavoriteeffect.put("selectTime", new TableInfo.Column("selectTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivefavoriteeffect.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablelivefavoriteeffect.put("isSelectedOnce", new TableInfo.Column("isSelectedOnce", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTablelivefavoriteeffect = new TableInfo("table_live_favorite_effect", _columnsTablelivefavoriteeffect, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTablelivefavoriteeffect = TableInfo.read(_db, "table_live_favorite_effect");
        // A difference in any column's type, nullability or key position returns an invalid result
        // listing the expected and found shapes.
        if (!_infoTablelivefavoriteeffect.equals(_existingTablelivefavoriteeffect)) {
          return new RoomOpenHelper.ValidationResult(false, "table_live_favorite_effect(com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectEntity).\n"
                  + " Expected:\n" + _infoTablelivefavoriteeffect + "\n"
                  + " Found:\n" + _existingTablelivefavoriteeffect);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cda1222d5eae8e1bb91b8b7c5f0eee4a", "630ad6f388de1e297db653b5c6100c22");
    // Uses the name from the configuration; a null name would make the database in-memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no auto-migrations, and therefore no auto-migration specs are required.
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

  // Declares the converters needed by the DAO. LiveFavoriteEffectDao_Impl reports none, so nothing
  // has to be registered.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LiveFavoriteEffectDao.class, LiveFavoriteEffectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: an unlocked read serves the common case, and the locked re-check
  // ensures only one DAO is ever built for this database.
  @Override
  public LiveFavoriteEffectDao getDao() {
    if (_liveFavoriteEffectDao != null) {
      return _liveFavoriteEffectDao;
    } else {
      synchronized(this) {
        if(_liveFavoriteEffectDao == null) {
          _liveFavoriteEffectDao = new LiveFavoriteEffectDao_Impl(this);
        }
        return _liveFavoriteEffectDao;
      }
    }
  }

}

/*
 * Keeps a Room SQLite database with one table of short clip detail rows, keyed by a text id, at
 * schema version 4. createOpenHelper gives the configured SQLite factory a RoomOpenHelper delegate
 * that creates, drops and checks that table, and that hands each opened database to the
 * invalidation tracker before any registered callbacks run. clearAllTables empties the table
 * inside a transaction and then compacts the file. getShortClipDetailDao lazily builds a single
 * DAO that every caller shares, and getRequiredTypeConverters reports the converters that DAO
 * lists.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip;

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
 * Room database for the single `table_short_clip_detail` table at schema version 4.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class ShortClipDetailDb_Impl extends ShortClipDetailDb {
  // Declared volatile so the double-checked locking in getShortClipDetailDao lets other threads
  // see a fully built DAO. It stays null until the DAO is first requested.
  private volatile ShortClipDetailDao _shortClipDetailDao;

  @Override
  public void clearAllTables() {
    // Room rejects this blocking call on the main thread unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction. endTransaction in the finally block commits only if
      // setTransactionSuccessful was reached, and otherwise rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_short_clip_detail`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint moves the write-ahead log into the main file, so the VACUUM that follows
      // can reclaim the freed pages. The cursor is closed at once because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // endTransaction only closed the nested one, and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so the tracker watches only
    // table_short_clip_detail and notifies observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_short_clip_detail");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version. Opening a file at another version sends Room through its
    // migrations, or through dropAllTables and createAllTables if destructive migration is
    // allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, createdAt and representProductImage are NOT NULL. These flags and types must
        // match the columns checked in onValidateSchema, or every open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_short_clip_detail` (`id` TEXT NOT NULL, `title` TEXT, `description` TEXT, `videoInfo` TEXT, `productList` TEXT, `openType` TEXT, `checkedTimeNotice` INTEGER, `liveInfo` TEXT, `sendNotification` INTEGER, `categoryName` TEXT, `createdAt` INTEGER NOT NULL, `representProductImage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row in room_master_table. RoomOpenHelper compares the hash
        // stored here with the one it is given when the file is opened later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e30cd52a043f47747852d8428dcc045')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_short_clip_detail`");
        // mCallbacks is null when no database callbacks were registered, so each hook checks
        // before looping.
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
        // mDatabase is set before the tracker is initialised and before the callbacks run, so both
        // already work against the open connection.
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
        // This runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 12 matches the twelve columns of the table.
        final HashMap<String, TableInfo.Column> _columnsTableshortclipdetail = new HashMap<String, TableInfo.Column>(12);
        // The arguments are name, affinity, not-null, position in the primary key (1 here, 0 for
        // the other columns) and default value.
        _columnsTableshortclipdetail.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("videoInfo", new TableInfo.Column("videoInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("productList", new TableInfo.Column("productList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("openType", new TableInfo.Column("openType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("checkedTimeNotice", new TableInfo.Column("checkedTimeNotice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("liveInfo", new TableInfo.Column("liveInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("sendNotification", new TableInfo.Column("sendNotification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableshortclipdetail.put("representProductImage", new TableInfo.Column("representProductImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTableshortclipdetail = new TableInfo("table_short_clip_detail", _columnsTableshortclipdetail, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read loads the live table's columns, foreign keys and indices, and equals
        // compares them with the expected set built above.
        final TableInfo _existingTableshortclipdetail = TableInfo.read(_db, "table_short_clip_detail");
        if (!_infoTableshortclipdetail.equals(_existingTableshortclipdetail)) {
          // The message prints both the expected and the found table, so a failed open shows which
          // column differs. RoomOpenHelper fails the open with it.
          return new RoomOpenHelper.ValidationResult(false, "table_short_clip_detail(com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailEntity).\n"
                  + " Expected:\n" + _infoTableshortclipdetail + "\n"
                  + " Found:\n" + _existingTableshortclipdetail);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1e30cd52a043f47747852d8428dcc045", "26691a1c9404a899f15dc26810be8f3f");
    // The file name comes from the Room configuration. A null name gives an in-memory database.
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
    // No auto-migrations are declared, so version changes depend only on the configured
    // migrations.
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
    // Maps the DAO interface to the converter classes its implementation reports, which Room
    // checks against the converters supplied to the builder.
    _typeConvertersMap.put(ShortClipDetailDao.class, ShortClipDetailDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ShortClipDetailDao getShortClipDetailDao() {
    // Fast path with no lock once the DAO exists.
    if (_shortClipDetailDao != null) {
      return _shortClipDetailDao;
    } else {
      synchronized(this) {
        // The second check under the lock makes two threads that race past the first check build
        // only one DAO.
        if(_shortClipDetailDao == null) {
          _shortClipDetailDao = new ShortClipDetailDao_Impl(this);
        }
        return _shortClipDetailDao;
      }
    }
  }

}

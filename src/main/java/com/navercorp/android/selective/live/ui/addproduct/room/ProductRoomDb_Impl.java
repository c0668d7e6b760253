/*
 * Implements the ProductRoomDb Room database at schema version 3 with two tables:
 * search_history_table keyed by id, and tag_add_history_table keyed by the pair (id, phase).
 * createOpenHelper wraps a RoomOpenHelper in the SQLite helper made by the configuration's
 * factory; the RoomOpenHelper's delegate creates, drops, validates and opens both tables. Once
 * onOpen has run, the invalidation tracker watches both tables. clearAllTables empties both tables
 * in one transaction, and each DAO getter lazily builds a single shared instance under the same
 * lock.
 */
package com.navercorp.android.selective.live.ui.addproduct.room;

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

import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao;
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao_Impl;
import com.navercorp.android.selective.live.ui.addproduct.room.search.ProductSearchHistoryDao;
import com.navercorp.android.selective.live.ui.addproduct.room.search.ProductSearchHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class ProductRoomDb_Impl extends ProductRoomDb {
  // Both DAO fields are volatile so the unlocked fast path in their getters sees only fully built
  // instances.
  private volatile ProductSearchHistoryDao _productSearchHistoryDao;

  private volatile ProductAddHistoryDao _productAddHistoryDao;

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if the second fails, the rollback restores the first
      // table as well.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_history_table`");
      _db.execSQL("DELETE FROM `tag_add_history_table`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction before the FULL WAL checkpoint lets committed pages reach the main
      // file; this cleanup runs even when a delete threw.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an outer transaction stays open, since SQLite does not allow it
      // there.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both table names are tracked; a table left out of this list would never notify its observers
    // of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_history_table","tag_add_history_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is checked against the version in the file to decide whether migrations must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history_table` (`id` TEXT NOT NULL, `history` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // With the composite primary key, the same id may appear once per phase, and inserting an
        // existing (id, phase) pair conflicts with that key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag_add_history_table` (`id` TEXT NOT NULL, `history` TEXT NOT NULL, `phase` TEXT NOT NULL, PRIMARY KEY(`id`, `phase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Same identity hash as the first hash given to RoomOpenHelper below; schema edits need
        // both to change along with a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2010c8f13974db79ff253dfa53681775')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // A destructive migration drops both tables and informs callbacks before createAllTables
        // rebuilds them.
        _db.execSQL("DROP TABLE IF EXISTS `search_history_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tag_add_history_table`");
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
        // Order matters: the tracker needs mDatabase set, and callbacks run only after tracking is
        // initialised.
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
        // Drops any full-text-search sync triggers before migrations run; neither table here is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchHistoryTable = new HashMap<String, TableInfo.Column>(2);
        // Key position 1 marks id as the only key column of this table, and no column has a
        // default, matching the CREATE statement.
        _columnsSearchHistoryTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSearchHistoryTable.put("history", new TableInfo.Column("history", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistoryTable = new TableInfo("search_history_table", _columnsSearchHistoryTable, _foreignKeysSearchHistoryTable, _indicesSearchHistoryTable);
        final TableInfo _existingSearchHistoryTable = TableInfo.read(_db, "search_history_table");
        // Validation stops at the first mismatch, so a bad search_history_table is reported
        // without tag_add_history_table being checked.
        if (! _infoSearchHistoryTable.equals(_existingSearchHistoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "search_history_table(com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistoryTable + "\n"
                  + " Found:\n" + _existingSearchHistoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTagAddHistoryTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTagAddHistoryTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTagAddHistoryTable.put("history", new TableInfo.Column("history", "TEXT", true, 0, null, 1));
        // phase is key position 2 after id, matching PRIMARY KEY(`id`, `phase`) in the CREATE
        // statement.
        _columnsTagAddHistoryTable.put("phase", new TableInfo.Column("phase", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagAddHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagAddHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagAddHistoryTable = new TableInfo("tag_add_history_table", _columnsTagAddHistoryTable, _foreignKeysTagAddHistoryTable, _indicesTagAddHistoryTable);
        final TableInfo _existingTagAddHistoryTable = TableInfo.read(_db, "tag_add_history_table");
        if (! _infoTagAddHistoryTable.equals(_existingTagAddHistoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tag_add_history_table(com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity).\n"
                  + " Expected:\n" + _infoTagAddHistoryTable + "\n"
                  + " Found:\n" + _existingTagAddHistoryTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2010c8f13974db79ff253dfa53681775", "02877d7099de7d64c4e7743d950181a3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper takes the configured name and the Room callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so the spec map is never read.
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
    // One entry per DAO lets Room check that each DAO's converter classes were registered on the
    // builder.
    _typeConvertersMap.put(ProductSearchHistoryDao.class, ProductSearchHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductAddHistoryDao.class, ProductAddHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ProductSearchHistoryDao getProductSearchHistoryDao() {
    if (_productSearchHistoryDao != null) {
      return _productSearchHistoryDao;
    } else {
      // Both getters lock on the database object, so building one DAO briefly blocks the other's
      // slow path; the inner null check prevents duplicate instances.
      synchronized(this) {
        if(_productSearchHistoryDao == null) {
          _productSearchHistoryDao = new ProductSearchHistoryDao_Impl(this);
        }
        return _productSearchHistoryDao;
      }
    }
  }

  @Override
  public ProductAddHistoryDao getProductAddHistoryDao() {
    if (_productAddHistoryDao != null) {
      return _productAddHistoryDao;
    } else {
      synchronized(this) {
        if(_productAddHistoryDao == null) {
          _productAddHistoryDao = new ProductAddHistoryDao_Impl(this);
        }
        return _productAddHistoryDao;
      }
    }
  }
}

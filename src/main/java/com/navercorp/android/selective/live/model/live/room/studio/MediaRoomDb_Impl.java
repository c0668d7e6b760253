/*
 * Implements the MediaRoomDb Room database over one Media table at schema version 2.
 * createOpenHelper wraps a RoomOpenHelper in the SQLite helper made by the configuration's
 * factory; the RoomOpenHelper's delegate creates, drops, validates and opens the schema. On open
 * the delegate stores the database and starts an invalidation tracker that watches only Media, so
 * observers of that table hear about writes. clearAllTables empties Media, and getMediaDao lazily
 * builds one MediaDao_Impl that all callers share.
 */
package com.navercorp.android.selective.live.model.live.room.studio;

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

@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
public final class MediaRoomDb_Impl extends MediaRoomDb {
  // Volatile so the unlocked read in getMediaDao sees only an instance fully built by another
  // thread.
  private volatile MediaDao _mediaDao;

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the delete,
    // checkpoint and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Media`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends first so the FULL checkpoint can copy committed pages from the WAL
      // into the main file; these cleanup steps also run when the delete throws.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so while a caller's outer transaction is still
      // open the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, and only Media is tracked, so a table added to the
    // schema must also be named here or its observers are never notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Media");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is compared with the version stored in the database file to decide whether
    // migrations must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns and constraints must match onValidateSchema exactly, or a database freshly
        // created here fails validation when it is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Media` (`id` INTEGER NOT NULL DEFAULT 0, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `assetType` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUri` TEXT NOT NULL, `duration` INTEGER NOT NULL, `posX` REAL NOT NULL, `posY` REAL NOT NULL, `scale` REAL NOT NULL, `orientation` INTEGER NOT NULL, `rotation` REAL NOT NULL, `width` REAL NOT NULL, `height` REAL NOT NULL, `isSelected` INTEGER NOT NULL, `editCheck` INTEGER NOT NULL, `needShowCopyrightToast` INTEGER NOT NULL, `selectTime` INTEGER NOT NULL, `animatedTextData` TEXT, `needShowOverlayAttachToast` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Media_id_order` ON `Media` (`id`, `order`)");
        // The identity hash stored here is the first hash passed to RoomOpenHelper below; Room
        // compares them on later opens, so the schema, this hash and the version must change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a38b34da22cc34c56da0e6a8ab58a4c7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs for a destructive migration: the table is dropped and callbacks are told before
        // createAllTables rebuilds it.
        _db.execSQL("DROP TABLE IF EXISTS `Media`");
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
        // mDatabase must be set before the tracker starts, and callbacks run last so they see
        // change tracking already in place.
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
        // Runs before each migration to drop full-text-search sync triggers; the schema created
        // here defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, not-null, primary-key position (0 for none),
        // default value and definition source; the 20 entries mirror the CREATE statement, where
        // only animatedTextData is nullable and id alone has a default.
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(20);
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "0", 1));
        _columnsMedia.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("assetType", new TableInfo.Column("assetType", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMedia.put("thumbnailUri", new TableInfo.Column("thumbnailUri", "TEXT", true, 0, null, 1));
        _columnsMedia.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("posX", new TableInfo.Column("posX", "REAL", true, 0, null, 1));
        _columnsMedia.put("posY", new TableInfo.Column("posY", "REAL", true, 0, null, 1));
        _columnsMedia.put("scale", new TableInfo.Column("scale", "REAL", true, 0, null, 1));
        _columnsMedia.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("rotation", new TableInfo.Column("rotation", "REAL", true, 0, null, 1));
        _columnsMedia.put("width", new TableInfo.Column("width", "REAL", true, 0, null, 1));
        _columnsMedia.put("height", new TableInfo.Column("height", "REAL", true, 0, null, 1));
        _columnsMedia.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("editCheck", new TableInfo.Column("editCheck", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("needShowCopyrightToast", new TableInfo.Column("needShowCopyrightToast", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("selectTime", new TableInfo.Column("selectTime", "INTEGER", true, 0, null, 1));
        _columnsMedia.put("animatedTextData", new TableInfo.Column("animatedTextData", "TEXT", false, 0, null, 1));
        _columnsMedia.put("needShowOverlayAttachToast", new TableInfo.Column("needShowOverlayAttachToast", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(1);
        _indicesMedia.add(new TableInfo.Index("index_Media_id_order", false, Arrays.asList("id", "order"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMedia = new TableInfo("Media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "Media");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // prints the expected and found forms side by side.
        if (! _infoMedia.equals(_existingMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "Media(com.navercorp.android.selective.live.model.live.room.studio.Media).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a38b34da22cc34c56da0e6a8ab58a4c7", "22f169cca4814fcdde1df98a80d7211e");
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
    _typeConvertersMap.put(MediaDao.class, MediaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MediaDao getMediaDao() {
    // Double-checked locking: once the DAO is built it is returned without locking, and the second
    // check under the lock keeps racing threads from building two instances.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }
}

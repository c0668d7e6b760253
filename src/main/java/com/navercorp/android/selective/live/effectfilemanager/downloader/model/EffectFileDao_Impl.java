/*
 * Reads and writes EffectData rows of EffectDownload through the database passed to the
 * constructor. Inserts go through an insertion adapter and deletes through shared prepared
 * statements, each inside its own transaction. Reads run a RoomSQLiteQuery through DBUtil.query
 * and map each row with __readEffectData. Lookups by resource id and by download URL share
 * __findOne, which yields the first matching row or null. Each public method first rejects being
 * called from inside a suspending transaction.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over `EffectDownload`. Each EffectData property is one column; the three strings may be
 * NULL.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EffectFileDao_Impl implements EffectFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EffectData> __insertionAdapterOfEffectData;

  // Both shared statements are acquired per call and released afterwards, so one compiled DELETE
  // is reused whenever no other call holds it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EffectFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEffectData = new EntityInsertionAdapter<EffectData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next key; any other id replaces
        // the row that has it.
        return "INSERT OR REPLACE INTO `EffectDownload` (`id`,`resourceId`,`downloadUrl`,`filaPath`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EffectData value) {
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL, so a null field is stored as NULL and read
        // back as null.
        if (value.getResourceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResourceId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        if (value.getFilaPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilaPath());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EffectDownload WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EffectDownload";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EffectData downloads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. For id 0 this is the key SQLite picked, e.g. 5 when
      // 4 is the largest key the table has used. For id 7 the old row 7 is replaced and 7 is
      // returned.
      long _result = __insertionAdapterOfEffectData.insertAndReturnId(downloads);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the shared slot even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is ignored: deleting an id that has no row just commits an empty
        // change.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EffectData> all() {
    final String _sql = "SELECT * FROM EffectDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<EffectData> _result = new ArrayList<EffectData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__readEffectData(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EffectData findByResourceId(final String resourceId) {
    final String _sql = "SELECT * FROM EffectDownload WHERE resourceId = ?";
    // A null resourceId is bound as NULL, and `resourceId = NULL` is never true in SQL. Rows with
    // a NULL resourceId are therefore never found, and null is returned.
    return __findOne(_sql, resourceId);
  }

  @Override
  public EffectData findByDownloadUrl(final String downloadUrl) {
    final String _sql = "SELECT * FROM EffectDownload WHERE downloadUrl = ?";
    return __findOne(_sql, downloadUrl);
  }

  private EffectData __findOne(final String _sql, final String value) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final EffectData _result;
      // Only the first row is read. With no ORDER BY, SQLite decides which of several rows sharing
      // the value comes first.
      if(_cursor.moveToFirst()) {
        _result = __readEffectData(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Column indices are looked up by name on every call, and getColumnIndexOrThrow throws if the
  // result lacks one of the four columns. id is read with getLong, and NULL text columns become
  // null fields.
  private EffectData __readEffectData(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
    final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
    final int _cursorIndexOfFilaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filaPath");
    final EffectData _item = new EffectData();
    _item.setId(_cursor.getLong(_cursorIndexOfId));
    _item.setResourceId(_cursor.isNull(_cursorIndexOfResourceId) ? null : _cursor.getString(_cursorIndexOfResourceId));
    _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
    _item.setFilaPath(_cursor.isNull(_cursorIndexOfFilaPath) ? null : _cursor.getString(_cursorIndexOfFilaPath));
    return _item;
  }

  public static List<Class<?>> getRequiredConverters() {
    // The DAO needs no type converters, so the database maps it to an empty list.
    return Collections.emptyList();
  }
}

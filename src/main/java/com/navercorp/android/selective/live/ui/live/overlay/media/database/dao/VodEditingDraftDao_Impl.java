/*
 * Persists and lists editing drafts in the VodEditingDraft table. The constructor prepares an
 * INSERT OR REPLACE adapter over six columns and a DELETE adapter keyed on draftPath. Both insert
 * overloads and delete wrap those adapters in a transaction on the shared RoomDatabase.
 * getDraftList and getAllDraft use the same row-to-model mapping: the first filters by userId and
 * the second reads the whole table. Neither query has an ORDER BY, so callers get rows in whatever
 * order SQLite yields them.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingDraftModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VodEditingDraftDao_Impl implements VodEditingDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodEditingDraftModel> __insertionAdapterOfVodEditingDraftModel;

  private final EntityDeletionOrUpdateAdapter<VodEditingDraftModel> __deletionAdapterOfVodEditingDraftModel;

  public VodEditingDraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, saving a draft that collides with a stored row on a unique or primary key
    // overwrites the stored title, duration, thumbnail, user and time instead of throwing a
    // constraint error.
    this.__insertionAdapterOfVodEditingDraftModel = new EntityInsertionAdapter<VodEditingDraftModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VodEditingDraft` (`draftPath`,`lastModifiedTimeMsec`,`title`,`vodDuration`,`thumbnailPath`,`userId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodEditingDraftModel value) {
        if (value.getDraftPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDraftPath());
        }
        stmt.bindLong(2, value.getLastModifiedTimeMsec());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getVodDuration());
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnailPath());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
      }
    };
    // Only draftPath selects the row to delete; the title, userId and other fields of the passed
    // model play no part.
    this.__deletionAdapterOfVodEditingDraftModel = new EntityDeletionOrUpdateAdapter<VodEditingDraftModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VodEditingDraft` WHERE `draftPath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodEditingDraftModel value) {
        if (value.getDraftPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDraftPath());
        }
      }
    };
  }

  @Override
  public void insert(final VodEditingDraftModel model) {
    // Room's guard that throws instead of running this blocking write inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodEditingDraftModel.insert(model);
      // Reached only if the insert did not throw. Without this call, endTransaction in the finally
      // block would roll the row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<VodEditingDraftModel> modelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodEditingDraftModel.insert(modelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodEditingDraftModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of deleted rows, and that count is dropped here. Deleting a draft
      // that is not stored is a silent no-op.
      __deletionAdapterOfVodEditingDraftModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VodEditingDraftModel> getDraftList(final String userId) {
    final String _sql = "SELECT * FROM VodEditingDraft WHERE userId = ?";
    // Pooled query object with one argument slot; the finally block returns it through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds SQL NULL, and userId = NULL never matches in SQL. Drafts stored with a
    // null userId are therefore never returned by this method, only by getAllDraft.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // false takes the cursor without copying it, and null supplies no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, outside the loop. A missing column throws
      // IllegalArgumentException before any row is mapped.
      final int _cursorIndexOfDraftPath = CursorUtil.getColumnIndexOrThrow(_cursor, "draftPath");
      final int _cursorIndexOfLastModifiedTimeMsec = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTimeMsec");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfVodDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "vodDuration");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Sized from the row count; with no match the result is an empty list, not null.
      final List<VodEditingDraftModel> _result = new ArrayList<VodEditingDraftModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodEditingDraftModel _item;
        final String _tmpDraftPath;
        // Each String column is tested for NULL so a stored NULL comes back as null. The long
        // columns are read directly.
        if (_cursor.isNull(_cursorIndexOfDraftPath)) {
          _tmpDraftPath = null;
        } else {
          _tmpDraftPath = _cursor.getString(_cursorIndexOfDraftPath);
        }
        final long _tmpLastModifiedTimeMsec;
        _tmpLastModifiedTimeMsec = _cursor.getLong(_cursorIndexOfLastModifiedTimeMsec);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpVodDuration;
        _tmpVodDuration = _cursor.getLong(_cursorIndexOfVodDuration);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // Arguments follow the model constructor's order. For example, a row ("d1", 1000, "Clip",
        // 5000, "t.jpg", "u1") becomes a model with those six values in that order.
        _item = new VodEditingDraftModel(_tmpDraftPath,_tmpLastModifiedTimeMsec,_tmpTitle,_tmpVodDuration,_tmpThumbnailPath,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is always closed and the query object
      // returned to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodEditingDraftModel> getAllDraft() {
    final String _sql = "SELECT * FROM VodEditingDraft";
    // Zero argument slots, because the query has no placeholders. The object still goes back to
    // the pool through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDraftPath = CursorUtil.getColumnIndexOrThrow(_cursor, "draftPath");
      final int _cursorIndexOfLastModifiedTimeMsec = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTimeMsec");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfVodDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "vodDuration");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Same mapping as getDraftList, applied to every row regardless of userId, including rows
      // whose userId is NULL.
      final List<VodEditingDraftModel> _result = new ArrayList<VodEditingDraftModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodEditingDraftModel _item;
        final String _tmpDraftPath;
        if (_cursor.isNull(_cursorIndexOfDraftPath)) {
          _tmpDraftPath = null;
        } else {
          _tmpDraftPath = _cursor.getString(_cursorIndexOfDraftPath);
        }
        final long _tmpLastModifiedTimeMsec;
        _tmpLastModifiedTimeMsec = _cursor.getLong(_cursorIndexOfLastModifiedTimeMsec);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpVodDuration;
        _tmpVodDuration = _cursor.getLong(_cursorIndexOfVodDuration);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item = new VodEditingDraftModel(_tmpDraftPath,_tmpLastModifiedTimeMsec,_tmpTitle,_tmpVodDuration,_tmpThumbnailPath,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to a String or long, which needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

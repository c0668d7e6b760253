/*
 * Caches transcoding results in the VodEditingTranscording table, pairing a source path and
 * duration with a transcordedPath. The constructor builds an INSERT OR REPLACE adapter over three
 * columns and a DELETE adapter keyed on sourcePath. The write methods run those adapters in a
 * transaction on the shared RoomDatabase. getAllInfo and getInfo map rows back to
 * VodEditingTranscordingModel the same way: the first reads the whole table and the second matches
 * on sourcePath and duration together.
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

import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingTranscordingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VodEditingTranscordingDao_Impl implements VodEditingTranscordingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodEditingTranscordingModel> __insertionAdapterOfVodEditingTranscordingModel;

  private final EntityDeletionOrUpdateAdapter<VodEditingTranscordingModel> __deletionAdapterOfVodEditingTranscordingModel;

  public VodEditingTranscordingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that collides on a unique or primary key overwrite the stored row
    // rather than fail. Re-saving an entry with a new transcordedPath updates it in place.
    this.__insertionAdapterOfVodEditingTranscordingModel = new EntityInsertionAdapter<VodEditingTranscordingModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VodEditingTranscording` (`sourcePath`,`duration`,`transcordedPath`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodEditingTranscordingModel value) {
        if (value.getSourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSourcePath());
        }
        stmt.bindLong(2, value.getDuration());
        if (value.getTranscordedPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTranscordedPath());
        }
      }
    };
    // The delete uses sourcePath alone, so it removes every row with that path, whatever the
    // duration or transcordedPath of those rows.
    this.__deletionAdapterOfVodEditingTranscordingModel = new EntityDeletionOrUpdateAdapter<VodEditingTranscordingModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VodEditingTranscording` WHERE `sourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodEditingTranscordingModel value) {
        if (value.getSourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSourcePath());
        }
      }
    };
  }

  @Override
  public void insert(final VodEditingTranscordingModel model) {
    // Room's guard that throws instead of running this blocking write inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodEditingTranscordingModel.insert(model);
      // Skipped if the insert throws, in which case endTransaction in the finally block rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<VodEditingTranscordingModel> modelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: if any element throws, the rows already written are
      // rolled back, so none of the list is stored. An empty list commits with no change.
      __insertionAdapterOfVodEditingTranscordingModel.insert(modelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodEditingTranscordingModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned by handle is discarded, so deleting an absent entry
      // passes silently.
      __deletionAdapterOfVodEditingTranscordingModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VodEditingTranscordingModel> getAllInfo() {
    final String _sql = "SELECT * FROM VodEditingTranscording";
    // No placeholders, hence zero argument slots. The object still returns to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name before the loop; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTranscordedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "transcordedPath");
      final List<VodEditingTranscordingModel> _result = new ArrayList<VodEditingTranscordingModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodEditingTranscordingModel _item;
        final String _tmpSourcePath;
        // A NULL sourcePath or transcordedPath comes back as null. duration is read as a long with
        // no NULL check.
        if (_cursor.isNull(_cursorIndexOfSourcePath)) {
          _tmpSourcePath = null;
        } else {
          _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpTranscordedPath;
        if (_cursor.isNull(_cursorIndexOfTranscordedPath)) {
          _tmpTranscordedPath = null;
        } else {
          _tmpTranscordedPath = _cursor.getString(_cursorIndexOfTranscordedPath);
        }
        _item = new VodEditingTranscordingModel(_tmpSourcePath,_tmpDuration,_tmpTranscordedPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodEditingTranscordingModel> getInfo(final String sourcePath, final long duration) {
    final String _sql = "SELECT * FROM VodEditingTranscording WHERE sourcePath = ? AND duration = ?";
    // Two argument slots, one for each placeholder. They are bound in order: sourcePath first,
    // duration second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sourcePath binds SQL NULL, and sourcePath = NULL never matches in SQL, so such a call
    // always returns an empty list.
    if (sourcePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourcePath);
    }
    // A row matches only when both values are equal. For example, a stored ("a.mp4", 5000,
    // "b.mp4") is found by getInfo("a.mp4", 5000) but not by getInfo("a.mp4", 4999).
    _argIndex = 2;
    _statement.bindLong(_argIndex, duration);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTranscordedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "transcordedPath");
      // Sized from the row count; the result is empty rather than null when nothing matches.
      final List<VodEditingTranscordingModel> _result = new ArrayList<VodEditingTranscordingModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodEditingTranscordingModel _item;
        final String _tmpSourcePath;
        if (_cursor.isNull(_cursorIndexOfSourcePath)) {
          _tmpSourcePath = null;
        } else {
          _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpTranscordedPath;
        if (_cursor.isNull(_cursorIndexOfTranscordedPath)) {
          _tmpTranscordedPath = null;
        } else {
          _tmpTranscordedPath = _cursor.getString(_cursorIndexOfTranscordedPath);
        }
        _item = new VodEditingTranscordingModel(_tmpSourcePath,_tmpDuration,_tmpTranscordedPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always runs, so the cursor is closed and the query object released even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the String and long columns need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores, removes and looks up video thumbnail records in the VideoThumbnailPath table through one
 * RoomDatabase. The constructor builds two statement adapters once: an INSERT OR REPLACE over nine
 * columns, and a DELETE keyed on videoPath. insert and delete reuse those adapters inside a
 * transaction on the shared database. getThumbnailPath reads the rows matching a video path,
 * rebuilds each one as a VideoThumbnailPathModel by looking up columns by name, and frees its
 * cursor and query object before it returns.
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

import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoThumbnailPathDao_Impl implements VideoThumbnailPathDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoThumbnailPathModel> __insertionAdapterOfVideoThumbnailPathModel;

  private final EntityDeletionOrUpdateAdapter<VideoThumbnailPathModel> __deletionAdapterOfVideoThumbnailPathModel;

  public VideoThumbnailPathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, a row that collides with a stored row on a unique or primary key
    // overwrites that row instead of failing. Inserting the same key twice therefore leaves one
    // row holding the latest values.
    this.__insertionAdapterOfVideoThumbnailPathModel = new EntityInsertionAdapter<VideoThumbnailPathModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VideoThumbnailPath` (`videoPath`,`thumbnailPath`,`videoDuration`,`itemWidth`,`itemHeight`,`itemIntervalMs`,`thumbnailAtlasItemCount`,`thumbnailAtlasRowCount`,`thumbnailAtlasColumnCount`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoThumbnailPathModel value) {
        if (value.getVideoPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoPath());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnailPath());
        }
        stmt.bindLong(3, value.getVideoDuration());
        stmt.bindLong(4, value.getItemWidth());
        stmt.bindLong(5, value.getItemHeight());
        stmt.bindLong(6, value.getItemIntervalMs());
        stmt.bindLong(7, value.getThumbnailAtlasItemCount());
        stmt.bindLong(8, value.getThumbnailAtlasRowCount());
        stmt.bindLong(9, value.getThumbnailAtlasColumnCount());
      }
    };
    // The delete matches on videoPath alone, so every other field of the passed model is ignored.
    // A path that matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfVideoThumbnailPathModel = new EntityDeletionOrUpdateAdapter<VideoThumbnailPathModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VideoThumbnailPath` WHERE `videoPath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoThumbnailPathModel value) {
        if (value.getVideoPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoPath());
        }
      }
    };
  }

  @Override
  public void insert(final VideoThumbnailPathModel videoThumbnailPathModel) {
    // Room's guard that throws instead of running this blocking write inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoThumbnailPathModel.insert(videoThumbnailPathModel);
      // Success is marked before endTransaction so the insert commits. If insert throws, this step
      // is skipped and endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VideoThumbnailPathModel videoThumbnailPathModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, and that count is discarded, so a caller cannot
      // tell whether a row existed.
      __deletionAdapterOfVideoThumbnailPathModel.handle(videoThumbnailPathModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoThumbnailPathModel> getThumbnailPath(final String videoPath) {
    final String _sql = "SELECT * FROM VideoThumbnailPath WHERE videoPath = ? ";
    // Takes a pooled query object with one argument slot. The finally block returns it through
    // release, even when reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as SQL NULL. Since videoPath = NULL is never true in SQL, such a call
    // returns an empty list and never rows whose path is null.
    if (videoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoPath);
    }
    __db.assertNotSuspendingTransaction();
    // false returns the cursor directly instead of a copied one, and the null cancellation signal
    // means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before the loop, so the order of columns in SELECT *
      // does not matter. A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfItemWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "itemWidth");
      final int _cursorIndexOfItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "itemHeight");
      final int _cursorIndexOfItemIntervalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIntervalMs");
      final int _cursorIndexOfThumbnailAtlasItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailAtlasItemCount");
      final int _cursorIndexOfThumbnailAtlasRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailAtlasRowCount");
      final int _cursorIndexOfThumbnailAtlasColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailAtlasColumnCount");
      // Capacity is taken from the row count, so the list never has to grow. When nothing matches,
      // an empty list is returned, never null.
      final List<VideoThumbnailPathModel> _result = new ArrayList<VideoThumbnailPathModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoThumbnailPathModel _item;
        final String _tmpVideoPath;
        // The NULL check comes first so a stored NULL comes back as null.
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        final long _tmpVideoDuration;
        _tmpVideoDuration = _cursor.getLong(_cursorIndexOfVideoDuration);
        final int _tmpItemWidth;
        _tmpItemWidth = _cursor.getInt(_cursorIndexOfItemWidth);
        final int _tmpItemHeight;
        _tmpItemHeight = _cursor.getInt(_cursorIndexOfItemHeight);
        final int _tmpItemIntervalMs;
        _tmpItemIntervalMs = _cursor.getInt(_cursorIndexOfItemIntervalMs);
        final int _tmpThumbnailAtlasItemCount;
        _tmpThumbnailAtlasItemCount = _cursor.getInt(_cursorIndexOfThumbnailAtlasItemCount);
        final int _tmpThumbnailAtlasRowCount;
        _tmpThumbnailAtlasRowCount = _cursor.getInt(_cursorIndexOfThumbnailAtlasRowCount);
        final int _tmpThumbnailAtlasColumnCount;
        _tmpThumbnailAtlasColumnCount = _cursor.getInt(_cursorIndexOfThumbnailAtlasColumnCount);
        _item = new VideoThumbnailPathModel(_tmpVideoPath,_tmpThumbnailPath,_tmpVideoDuration,_tmpItemWidth,_tmpItemHeight,_tmpItemIntervalMs,_tmpThumbnailAtlasItemCount,_tmpThumbnailAtlasRowCount,_tmpThumbnailAtlasColumnCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads LiveCameraAdjustInfo rows in table_live_camera_adjust through the database
 * passed to the constructor. insert writes all six values inside a transaction.
 * getCameraAdjustInfo looks a row up by key and rebuilds the object from its six integer columns,
 * or returns null when no row matches. Both methods first reject being called from inside a
 * suspending transaction.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `table_live_camera_adjust`: one row of camera adjust values per key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveCameraAdjustDao_Impl implements LiveCameraAdjustDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LiveCameraAdjustInfo> __insertionAdapterOfLiveCameraAdjustInfo;

  public LiveCameraAdjustDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveCameraAdjustInfo = new EntityInsertionAdapter<LiveCameraAdjustInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that breaks a uniqueness constraint replaces the old row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `table_live_camera_adjust` (`infoKey`,`brightness`,`exposure`,`contrast`,`saturation`,`whiteBalance`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveCameraAdjustInfo value) {
        // Values are bound with bindLong here and read back with getInt in getCameraAdjustInfo.
        stmt.bindLong(1, value.getInfoKey());
        stmt.bindLong(2, value.getBrightness());
        stmt.bindLong(3, value.getExposure());
        stmt.bindLong(4, value.getContrast());
        stmt.bindLong(5, value.getSaturation());
        stmt.bindLong(6, value.getWhiteBalance());
      }
    };
  }

  @Override
  public LiveCameraAdjustInfo getCameraAdjustInfo(final int key) {
    final String _sql = "SELECT * FROM table_live_camera_adjust WHERE infoKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved before the cursor moves, so a missing column throws even when
      // no row matches.
      final int _cursorIndexOfInfoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "infoKey");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
      final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfWhiteBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteBalance");
      final LiveCameraAdjustInfo _result;
      // Only the first matching row is used. No match gives null, e.g. for a key that was never
      // saved.
      if (_cursor.moveToFirst()) {
        final int _tmpInfoKey = _cursor.getInt(_cursorIndexOfInfoKey);
        final int _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        final int _tmpExposure = _cursor.getInt(_cursorIndexOfExposure);
        final int _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
        final int _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        final int _tmpWhiteBalance = _cursor.getInt(_cursorIndexOfWhiteBalance);
        _result = new LiveCameraAdjustInfo(_tmpInfoKey, _tmpBrightness, _tmpExposure, _tmpContrast, _tmpSaturation, _tmpWhiteBalance);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final LiveCameraAdjustInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses insert rather than insertAndReturnId, so the new row id is not returned to the
      // caller.
      __insertionAdapterOfLiveCameraAdjustInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters.
    return Collections.emptyList();
  }
}

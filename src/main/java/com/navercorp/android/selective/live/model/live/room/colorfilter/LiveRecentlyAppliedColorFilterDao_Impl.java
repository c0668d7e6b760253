/*
 * Reads and writes one colour-filter record per pair of id and phase strings, with the
 * LiveColorFilterInfo held as a JSON string. The constructor builds one insert adapter tied to the
 * shared RoomDatabase. insert writes through that adapter, and getLiveColorFilterEntity runs a
 * keyed SELECT and rebuilds the entity. The same LiveTypeConverter instance turns the info into
 * JSON on write and back into an object on read.
 */
package com.navercorp.android.selective.live.model.live.room.colorfilter;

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

import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo;
import com.navercorp.android.selective.live.model.live.room.LiveTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `table_live_recently_applied_color_filter`: the colour filter last applied, per broadcaster and phase, stored as JSON.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveRecentlyAppliedColorFilterDao_Impl implements LiveRecentlyAppliedColorFilterDao {
  private final RoomDatabase __db;

  // One converter instance serves both the insert adapter and the read path, so the JSON written
  // is always parsed by the matching method.
  private final LiveTypeConverter __liveTypeConverter = new LiveTypeConverter();

  private final EntityInsertionAdapter<LiveRecentlyAppliedColorFilterEntity> __insertionAdapterOfLiveRecentlyAppliedColorFilterEntity;

  public LiveRecentlyAppliedColorFilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveRecentlyAppliedColorFilterEntity = new EntityInsertionAdapter<LiveRecentlyAppliedColorFilterEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert for the same id and phase overwrite the earlier row
        // instead of failing, because those two columns form the table's primary key.
        return "INSERT OR REPLACE INTO `table_live_recently_applied_color_filter` (`id`,`phase`,`info`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveRecentlyAppliedColorFilterEntity value) {
        // A null is bound as SQL NULL. Every column in this table is declared NOT NULL with no
        // default, so a null id, phase or info makes the insert abort with a constraint error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPhase() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhase());
        }
        final String _tmpInfo = __liveTypeConverter.liveColorFilterInfoToJson(value.getInfo());
        if (_tmpInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpInfo);
        }
      }
    };
  }

  @Override
  public LiveRecentlyAppliedColorFilterEntity getLiveColorFilterEntity(final String id, final String phase) {
    final String _sql = "SELECT * FROM table_live_recently_applied_color_filter WHERE id = ? AND phase = ?";
    // Takes a pooled query with room for two bind arguments; release in the finally block hands it
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    if (phase == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, phase);
    }
    // Fails fast if a suspending transaction is open on this database, so callers must use this
    // blocking call from ordinary threaded code.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final LiveRecentlyAppliedColorFilterEntity _result;
      // Only the first row is read, and the composite primary key means at most one row can match.
      // When nothing is stored for the pair the result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        final String _tmpPhase = _cursor.isNull(_cursorIndexOfPhase) ? null : _cursor.getString(_cursorIndexOfPhase);
        final String _tmpInfoJson = _cursor.isNull(_cursorIndexOfInfo) ? null : _cursor.getString(_cursorIndexOfInfo);
        final LiveColorFilterInfo _tmpInfo = __liveTypeConverter.liveColorFilterInfoFromJson(_tmpInfoJson);
        _result = new LiveRecentlyAppliedColorFilterEntity(_tmpId, _tmpPhase, _tmpInfo);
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
  public void insert(final LiveRecentlyAppliedColorFilterEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The write runs inside a transaction; if it throws, setTransactionSuccessful is skipped and
      // endTransaction rolls it back.
      __insertionAdapterOfLiveRecentlyAppliedColorFilterEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that this DAO needs no type converters supplied from outside. The database passes this
  // list on in getRequiredTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

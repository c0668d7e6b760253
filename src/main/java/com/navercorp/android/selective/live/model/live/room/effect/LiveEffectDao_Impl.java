/*
 * Stores effect data for each pair of LiveEffectCategoryType and phase string: a category result
 * and a list result, both as JSON text. One LiveTypeConverter turns the category type into a
 * string and both results into JSON for writing, and its matching methods reverse this on read.
 * insert replaces any row with the same pair, update rewrites the row that matches the entity's
 * own pair, and getLiveEffectEntity returns that row or null. Each method first asserts that no
 * suspending transaction is open, and each write runs in its own transaction.
 */
package com.navercorp.android.selective.live.model.live.room.effect;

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

import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult;
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType;
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult;
import com.navercorp.android.selective.live.model.live.room.LiveTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `table_live_effect`: the effect category and its list, per category and phase, stored as JSON.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveEffectDao_Impl implements LiveEffectDao {
  private final RoomDatabase __db;

  // Shared by both adapters and the query, so a key is turned into the same string on every path.
  private final LiveTypeConverter __liveTypeConverter = new LiveTypeConverter();

  private final EntityInsertionAdapter<LiveEffectEntity> __insertionAdapterOfLiveEffectEntity;

  // Handles update only; this DAO never uses it for deletes.
  private final EntityDeletionOrUpdateAdapter<LiveEffectEntity> __updateAdapterAdapterOfLiveEffectEntity;

  public LiveEffectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveEffectEntity = new EntityInsertionAdapter<LiveEffectEntity>(__db) {
      @Override
      public String createQuery() {
        // The primary key is categoryId plus phase, so OR REPLACE overwrites the stored row for
        // that pair instead of failing.
        return "INSERT OR REPLACE INTO `table_live_effect` (`categoryId`,`phase`,`effectCategory`,`effectList`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEffectEntity value) {
        // The category type is stored as its converted string, never as an object. A null
        // conversion binds NULL, which the NOT NULL column rejects.
        final String _tmpCategoryId = __liveTypeConverter.liveEffectCategoryTypeToString(value.getCategoryId());
        if (_tmpCategoryId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmpCategoryId);
        }
        if (value.getPhase() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhase());
        }
        // The category result and the list result each go to JSON through their own converter
        // method; the read path parses them with the matching FromJson methods.
        final String _tmpEffectCategory = __liveTypeConverter.liveFilterCategoryResultToJson(value.getEffectCategory());
        if (_tmpEffectCategory == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpEffectCategory);
        }
        final String _tmpEffectList = __liveTypeConverter.liveFilterListResultToJson(value.getEffectList());
        if (_tmpEffectList == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpEffectList);
        }
      }
    };
    this.__updateAdapterAdapterOfLiveEffectEntity = new EntityDeletionOrUpdateAdapter<LiveEffectEntity>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE both take the entity's own key, so update can change the stored JSON but
        // never moves a row to a new key. When no row matches, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `table_live_effect` SET `categoryId` = ?,`phase` = ?,`effectCategory` = ?,`effectList` = ? WHERE `categoryId` = ? AND `phase` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEffectEntity value) {
        final String _tmpCategoryId = __liveTypeConverter.liveEffectCategoryTypeToString(value.getCategoryId());
        if (_tmpCategoryId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmpCategoryId);
        }
        if (value.getPhase() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhase());
        }
        final String _tmpEffectCategory = __liveTypeConverter.liveFilterCategoryResultToJson(value.getEffectCategory());
        if (_tmpEffectCategory == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpEffectCategory);
        }
        final String _tmpEffectList = __liveTypeConverter.liveFilterListResultToJson(value.getEffectList());
        if (_tmpEffectList == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpEffectList);
        }
        // Indexes 5 and 6 fill the WHERE clause, repeating the key from indexes 1 and 2 so the row
        // changed is the one the entity names.
        final String _tmpCategoryId_1 = __liveTypeConverter.liveEffectCategoryTypeToString(value.getCategoryId());
        if (_tmpCategoryId_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpCategoryId_1);
        }
        if (value.getPhase() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhase());
        }
      }
    };
  }

  @Override
  public LiveEffectEntity getLiveEffectEntity(final LiveEffectCategoryType categoryId, final String phase) {
    final String _sql = "SELECT * FROM table_live_effect WHERE categoryId = ? AND phase = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The query key goes through the same conversion as the adapters; without it, no stored row
    // would match.
    final String _tmp1 = __liveTypeConverter.liveEffectCategoryTypeToString(categoryId);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    if (phase == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, phase);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
      final int _cursorIndexOfEffectCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "effectCategory");
      final int _cursorIndexOfEffectList = CursorUtil.getColumnIndexOrThrow(_cursor, "effectList");
      final LiveEffectEntity _result;
      // At most one row can match the composite key. With none the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpCategoryIdJson = _cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getString(_cursorIndexOfCategoryId);
        // The stored key string is turned back into a LiveEffectCategoryType, and a NULL column
        // passes null to the converter.
        final LiveEffectCategoryType _tmpCategoryId = __liveTypeConverter.liveEffectCategoryTypeFromString(_tmpCategoryIdJson);
        final String _tmpPhase = _cursor.isNull(_cursorIndexOfPhase) ? null : _cursor.getString(_cursorIndexOfPhase);
        final String _tmpEffectCategoryJson = _cursor.isNull(_cursorIndexOfEffectCategory) ? null : _cursor.getString(_cursorIndexOfEffectCategory);
        // Both JSON columns are parsed back into result objects. A NULL column passes null to the
        // converter.
        final LiveEffectCategoryResult _tmpEffectCategory = __liveTypeConverter.liveFilterCategoryResultFromJson(_tmpEffectCategoryJson);
        final String _tmpEffectListJson = _cursor.isNull(_cursorIndexOfEffectList) ? null : _cursor.getString(_cursorIndexOfEffectList);
        final LiveEffectListResult _tmpEffectList = __liveTypeConverter.liveFilterListResultFromJson(_tmpEffectListJson);
        _result = new LiveEffectEntity(_tmpCategoryId, _tmpPhase, _tmpEffectCategory, _tmpEffectList);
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
  public void insert(final LiveEffectEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The write is atomic: an exception skips setTransactionSuccessful, and endTransaction then
      // rolls it back.
      __insertionAdapterOfLiveEffectEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveEffectEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this one entity and runs the UPDATE. The count of changed rows it returns is
      // discarded, so a missing row goes unreported.
      __updateAdapterAdapterOfLiveEffectEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters need to be supplied from outside; the converter is created in a field
  // above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

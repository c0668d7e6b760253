/*
 * Reads and writes favourite-effect rows through Room. The constructor prepares three statement
 * helpers once: an insert-or-replace adapter, a delete-by-itemId adapter and a shared delete-all
 * statement, which the write methods reuse. Each write wraps its statement in a transaction and
 * must not be called inside a suspending transaction. getFavoriteEffectList returns LiveData that
 * the invalidation tracker re-queries whenever the table changes, so writes made here refresh its
 * observers.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room;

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


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `table_live_favorite_effect`, keyed by the effect item id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveFavoriteEffectDao_Impl implements LiveFavoriteEffectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LiveFavoriteEffectEntity> __insertionAdapterOfLiveFavoriteEffectEntity;

  private final EntityDeletionOrUpdateAdapter<LiveFavoriteEffectEntity> __deletionAdapterOfLiveFavoriteEffectEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The adapters and the shared statement cache their compiled SQL, so repeated writes reuse one
  // statement instead of compiling it again.
  public LiveFavoriteEffectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveFavoriteEffectEntity = new EntityInsertionAdapter<LiveFavoriteEffectEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes insert an upsert on `itemId`: inserting an entity whose itemId already
        // exists overwrites that row's time and flags.
        return "INSERT OR REPLACE INTO `table_live_favorite_effect` (`itemId`,`selectTime`,`isFavorite`,`isSelectedOnce`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFavoriteEffectEntity value) {
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        stmt.bindLong(2, value.getSelectTime());
        // Booleans are stored as 1 or 0, and getFavoriteEffectList reads any non-zero value back
        // as true.
        stmt.bindLong(3, value.isFavorite() ? 1 : 0);
        stmt.bindLong(4, value.isSelectedOnce() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfLiveFavoriteEffectEntity = new EntityDeletionOrUpdateAdapter<LiveFavoriteEffectEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so the other fields of the entity passed to delete are
        // ignored. If no row matches, nothing is deleted.
        return "DELETE FROM `table_live_favorite_effect` WHERE `itemId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFavoriteEffectEntity value) {
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_live_favorite_effect";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<LiveFavoriteEffectEntity>> getFavoriteEffectList() {
    // Favourites come first, and within each group the latest selectTime comes first. Example:
    // rows (a, 100, false), (b, 50, true) and (c, 200, false) come back as b, c, a.
    final String _sql = "SELECT * FROM table_live_favorite_effect ORDER BY isFavorite DESC, selectTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData observes only this table and runs the query outside a transaction. Each
    // invalidation re-runs call() on Room's background executor.
    return __db.getInvalidationTracker().createLiveData(new String[] {"table_live_favorite_effect"}, false, new Callable<List<LiveFavoriteEffectEntity>>() {
      @Override
      public List<LiveFavoriteEffectEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once before the loop. A missing column throws instead of
          // reading the wrong data.
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfIsSelectedOnce = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedOnce");
          // The list is sized to the row count, and an empty table gives an empty list, never
          // null.
          final List<LiveFavoriteEffectEntity> _result = new ArrayList<LiveFavoriteEffectEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpItemId = _cursor.isNull(_cursorIndexOfItemId) ? null : _cursor.getString(_cursorIndexOfItemId);
            final long _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            final boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
            final boolean _tmpIsSelectedOnce = _cursor.getInt(_cursorIndexOfIsSelectedOnce) != 0;
            _result.add(new LiveFavoriteEffectEntity(_tmpItemId, _tmpSelectTime, _tmpIsFavorite, _tmpIsSelectedOnce));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to RoomSQLiteQuery's pool only when the callable is collected,
      // because the LiveData may re-run it any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(final LiveFavoriteEffectEntity data) {
    // Rejects this blocking call inside a suspending transaction. The insert then runs in its own
    // transaction and is rolled back if the adapter throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveFavoriteEffectEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveFavoriteEffectEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveFavoriteEffectEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // so it goes back for reuse even if the delete or the commit fails.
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

  // No type converters are needed, because every column maps directly from a String, long or
  // boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

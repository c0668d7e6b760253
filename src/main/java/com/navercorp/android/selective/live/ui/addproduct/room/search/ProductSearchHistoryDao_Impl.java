/*
 * Stores and reads each broadcaster's product search words in search_history_table as one JSON
 * list per id. The insertion adapter serialises the list through ProductRoomDbConverter and writes
 * it with INSERT OR REPLACE inside a transaction in insert. getProductSearchHistory reads the row
 * for an id and parses the JSON back into a list of strings, returning null when no row has that
 * id.
 */
package com.navercorp.android.selective.live.ui.addproduct.room.search;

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

import com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity;
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDbConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `search_history_table`: the product search words of a broadcaster, as a JSON list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductSearchHistoryDao_Impl implements ProductSearchHistoryDao {
  private final RoomDatabase __db;

  private final ProductRoomDbConverter __productRoomDbConverter = new ProductRoomDbConverter();

  private final EntityInsertionAdapter<ProductSearchHistoryEntity> __insertionAdapterOfProductSearchHistoryEntity;

  public ProductSearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductSearchHistoryEntity = new EntityInsertionAdapter<ProductSearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert that clashes on the table's key overwrite the stored
        // list instead of failing.
        return "INSERT OR REPLACE INTO `search_history_table` (`id`,`history`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductSearchHistoryEntity value) {
        // A null id or history is bound as SQL NULL, because bindString does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final String _tmpHistory = __productRoomDbConverter.productSearchHistoryToJson(value.getHistory());
        if (_tmpHistory == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmpHistory);
        }
      }
    };
  }

  @Override
  public void insert(final ProductSearchHistoryEntity data) {
    // Room rejects this blocking call inside a coroutine-suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductSearchHistoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProductSearchHistoryEntity getProductSearchHistory(final String id) {
    // A null id is bound as NULL, and `id = NULL` is never true, so that lookup always returns
    // null.
    final String _sql = "SELECT * FROM search_history_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, not copied into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final ProductSearchHistoryEntity _result;
      // Only the first row is read. An empty result yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        final String _tmpHistoryJson = _cursor.isNull(_cursorIndexOfHistory) ? null : _cursor.getString(_cursorIndexOfHistory);
        final ArrayList<String> _tmpHistory = __productRoomDbConverter.productSearchHistoryFromJson(_tmpHistoryJson);
        _result = new ProductSearchHistoryEntity(_tmpId, _tmpHistory);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when parsing throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No builder-supplied type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

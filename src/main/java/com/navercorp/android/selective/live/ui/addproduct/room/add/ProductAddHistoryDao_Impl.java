/*
 * Stores and reads per-phase product add history in tag_add_history_table. The insertion adapter
 * binds the id, the history list serialised to JSON by ProductRoomDbConverter, and the phase, and
 * insert writes that row in a transaction. getProductHistoryData finds the row for an id and phase
 * pair and turns its JSON back into a list of ProductResult. It returns null when no row matches.
 */
package com.navercorp.android.selective.live.ui.addproduct.room.add;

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

import com.navercorp.android.selective.live.model.addproduct.ProductResult;
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity;
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDbConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `tag_add_history_table`: the products a broadcaster added, per phase, as typed JSON.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductAddHistoryDao_Impl implements ProductAddHistoryDao {
  private final RoomDatabase __db;

  // One converter instance serves both directions: writing the history to JSON in bind, and
  // reading it back in getProductHistoryData.
  private final ProductRoomDbConverter __productRoomDbConverter = new ProductRoomDbConverter();

  private final EntityInsertionAdapter<ProductAddHistoryEntity> __insertionAdapterOfProductAddHistoryEntity;

  public ProductAddHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductAddHistoryEntity = new EntityInsertionAdapter<ProductAddHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on the table's key or unique constraint is replaced
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `tag_add_history_table` (`id`,`history`,`phase`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductAddHistoryEntity value) {
        // Each nullable value is bound as SQL NULL explicitly, because bindString does not accept
        // null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // A null returned by the converter is stored as a NULL history column.
        final String _tmpHistory = __productRoomDbConverter.productAddHistoryToJson(value.getHistory());
        if (_tmpHistory == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmpHistory);
        }
        if (value.getPhase() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhase());
        }
      }
    };
  }

  @Override
  public void insert(final ProductAddHistoryEntity data) {
    // Room rejects this blocking call inside a coroutine-suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductAddHistoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProductAddHistoryEntity getProductHistoryData(final String id, final String phase) {
    // In SQL, `= NULL` is never true, so a null id or phase below matches no row and the method
    // returns null.
    final String _sql = "SELECT * FROM tag_add_history_table WHERE id = ? AND phase = ?";
    // The query is taken from Room's pool with two argument slots and handed back by release in
    // the finally block.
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
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly instead of being copied into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here rather than reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
      final ProductAddHistoryEntity _result;
      // Only the first matching row is read. An empty cursor yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        final String _tmpHistoryJson = _cursor.isNull(_cursorIndexOfHistory) ? null : _cursor.getString(_cursorIndexOfHistory);
        final ArrayList<ProductResult> _tmpHistory = __productRoomDbConverter.productAddHistoryFromJson(_tmpHistoryJson);
        final String _tmpPhase = _cursor.isNull(_cursorIndexOfPhase) ? null : _cursor.getString(_cursorIndexOfPhase);
        _result = new ProductAddHistoryEntity(_tmpId, _tmpHistory, _tmpPhase);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if reading or JSON
      // parsing throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The DAO needs no type converters from the database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Saves, loads and deletes short-clip detail records in table_short_clip_detail, matched by an id
 * string. Strings are stored as text, and the two nullable Booleans as 1, 0 or NULL. createdAt
 * goes in as an integer, and the video info, product list, open type and live info go in as
 * strings from one ShortClipTypeConverter, which also reverses them on read. insert writes with
 * INSERT OR REPLACE, getShortClipDetailData returns the first row with the given id or null, and
 * delete removes rows with that id through a reusable compiled statement. Each method asserts that
 * no suspending transaction is open, and both writes run inside their own transaction.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip;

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

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult;
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipLiveInfo;
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType;
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over `table_short_clip_detail`: the short clip being edited, per user, with its video, products and live as JSON.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShortClipDetailDao_Impl implements ShortClipDetailDao {
  private final RoomDatabase __db;

  // The same converter encodes on insert and decodes on read, so the two always use matching
  // formats.
  private final ShortClipTypeConverter __shortClipTypeConverter = new ShortClipTypeConverter();

  private final EntityInsertionAdapter<ShortClipDetailEntity> __insertionAdapterOfShortClipDetailEntity;

  // A compiled DELETE kept for reuse. If the cached statement is already in use, acquire hands out
  // a new one.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ShortClipDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortClipDetailEntity = new EntityInsertionAdapter<ShortClipDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders follow the column list order, and bind below fills them at
        // indexes 1 through 12 in that order.
        return "INSERT OR REPLACE INTO `table_short_clip_detail` (`id`,`title`,`description`,`videoInfo`,`productList`,`openType`,`checkedTimeNotice`,`liveInfo`,`sendNotification`,`categoryName`,`createdAt`,`representProductImage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShortClipDetailEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // The object-valued fields become strings through the converter; if a conversion returns
        // null, NULL is stored.
        final String _tmpVideoInfo = __shortClipTypeConverter.videoInfoToJson(value.getVideoInfo());
        if (_tmpVideoInfo == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpVideoInfo);
        }
        final String _tmpProductList = __shortClipTypeConverter.productItemListToJson(value.getProductList());
        if (_tmpProductList == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpProductList);
        }
        final String _tmpOpenType = __shortClipTypeConverter.shortClipOpenTypeToJson(value.getOpenType());
        if (_tmpOpenType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpOpenType);
        }
        // A Boolean wrapper is stored as NULL, 1 or 0, so the read path can tell unset apart from
        // false.
        if (value.getCheckedTimeNotice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, (value.getCheckedTimeNotice() ? 1 : 0));
        }
        final String _tmpLiveInfo = __shortClipTypeConverter.shortClipLiveInfoToJson(value.getLiveInfo());
        if (_tmpLiveInfo == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpLiveInfo);
        }
        if (value.getSendNotification() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, (value.getSendNotification() ? 1 : 0));
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategoryName());
        }
        // createdAt and representProductImage are bound with no null branch, matching the
        // primitive long and boolean the read path rebuilds; true is stored as 1.
        stmt.bindLong(11, value.getCreatedAt());
        stmt.bindLong(12, value.getRepresentProductImage() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_short_clip_detail WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public ShortClipDetailEntity getShortClipDetailData(final String id) {
    final String _sql = "SELECT * FROM table_short_clip_detail WHERE id = ?";
    // One bind argument: the id. A null id binds NULL, and since "id = NULL" is never true in SQL,
    // that call returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfVideoInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInfo");
      final int _cursorIndexOfProductList = CursorUtil.getColumnIndexOrThrow(_cursor, "productList");
      final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
      final int _cursorIndexOfCheckedTimeNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "checkedTimeNotice");
      final int _cursorIndexOfLiveInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "liveInfo");
      final int _cursorIndexOfSendNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "sendNotification");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfRepresentProductImage = CursorUtil.getColumnIndexOrThrow(_cursor, "representProductImage");
      final ShortClipDetailEntity _result;
      // Only the first matching row is used; when nothing matches, the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
        final String _tmpVideoInfoJson = _cursor.isNull(_cursorIndexOfVideoInfo) ? null : _cursor.getString(_cursorIndexOfVideoInfo);
        final ShortClipVideoInfo _tmpVideoInfo = __shortClipTypeConverter.videoInfoFromJson(_tmpVideoInfoJson);
        final String _tmpProductListJson = _cursor.isNull(_cursorIndexOfProductList) ? null : _cursor.getString(_cursorIndexOfProductList);
        // The product list comes back from its JSON form as a List of LiveShoppingProductResult; a
        // NULL column passes null to the converter.
        final List<LiveShoppingProductResult> _tmpProductList = __shortClipTypeConverter.productItemListFromJson(_tmpProductListJson);
        final String _tmpOpenTypeJson = _cursor.isNull(_cursorIndexOfOpenType) ? null : _cursor.getString(_cursorIndexOfOpenType);
        final ShortClipOpenType _tmpOpenType = __shortClipTypeConverter.shortClipOpenTypeFromJson(_tmpOpenTypeJson);
        // NULL becomes null and any nonzero integer becomes true, so the 1 written for true reads
        // back as true.
        final Boolean _tmpCheckedTimeNotice = _cursor.isNull(_cursorIndexOfCheckedTimeNotice) ? null : _cursor.getInt(_cursorIndexOfCheckedTimeNotice) != 0;
        final String _tmpLiveInfoJson = _cursor.isNull(_cursorIndexOfLiveInfo) ? null : _cursor.getString(_cursorIndexOfLiveInfo);
        final ShortClipLiveInfo _tmpLiveInfo = __shortClipTypeConverter.shortClipLiveInfoFromJson(_tmpLiveInfoJson);
        final Boolean _tmpSendNotification = _cursor.isNull(_cursorIndexOfSendNotification) ? null : _cursor.getInt(_cursorIndexOfSendNotification) != 0;
        final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
        // These two columns are read with no isNull check, straight into a primitive long and
        // boolean.
        final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final boolean _tmpRepresentProductImage = _cursor.getInt(_cursorIndexOfRepresentProductImage) != 0;
        _result = new ShortClipDetailEntity(_tmpId, _tmpTitle, _tmpDescription, _tmpVideoInfo, _tmpProductList, _tmpOpenType, _tmpCheckedTimeNotice, _tmpLiveInfo, _tmpSendNotification, _tmpCategoryName, _tmpCreatedAt, _tmpRepresentProductImage);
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
  public void insert(final ShortClipDetailEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShortClipDetailEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens; the outer finally still releases the statement
    // if a later step throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    try {
      __db.beginTransaction();
      try {
        // The returned count of deleted rows is ignored, so deleting an absent id changes nothing
        // and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing hands the statement back for the next delete call, even when the transaction
      // failed.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // No type converters need to be supplied from outside; the ShortClipTypeConverter is created in
  // a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Backs NotificationDao with a RoomDatabase. Writes run a prepared INSERT OR REPLACE inside a
 * transaction, and reads query the row with pk 1 and map it to a NotificationEntity. Both methods
 * run on the calling thread.
 */
package com.navercorp.android.selective.ui.bridge.notification.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.navercorp.android.selective.nmodel.newnotification.room.NotificationEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO over `notification_table`, the badge count's single row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE is the REPLACE conflict strategy: writing pk 1 again overwrites the row, so
        // the table keeps one row holding the latest count.
        return "INSERT OR REPLACE INTO `notification_table` (`pk`,`count`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
        // Placeholders are 1-based: pk fills the first ? and count the second, in the column order
        // of the INSERT.
        stmt.bindLong(1, value.getPk());
        stmt.bindLong(2, value.getCount());
      }
    };
  }

  @Override
  public void insertNotification(final NotificationEntity notification) {
    __db.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful was reached; if the insert throws,
    // the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationEntity.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NotificationEntity loadNotification() {
    final String _sql = "SELECT * FROM notification_table WHERE pk = 1";
    // Takes zero arguments because the query has no placeholders, and the statement goes back to
    // the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final NotificationEntity _result;
      // No row, for example before the first insert, gives null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new NotificationEntity(_cursor.getInt(_cursorIndexOfPk), _cursor.getInt(_cursorIndexOfCount));
      } else {
        _result = null;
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

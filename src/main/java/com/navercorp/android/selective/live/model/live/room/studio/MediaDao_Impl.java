package com.navercorp.android.selective.live.model.live.room.studio;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MediaDao_Impl implements MediaDao {
  /**
   * Database that every adapter, shared statement, transaction and invalidation-tracker call below
   * goes through.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole Media into the INSERT OR REPLACE statement; used by insert, insertWithId,
   * insertAll and insertAllCompletable.
   */
  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  /**
   * Deletes one row per Media by matching its id; used by delete and deleteMediaList.
   */
  private final EntityDeletionOrUpdateAdapter<Media> __deletionAdapterOfMedia;

  /**
   * Rewrites all twenty columns of the row whose id matches the Media; used by update and
   * updateAll.
   */
  private final EntityDeletionOrUpdateAdapter<Media> __updateAdapterOfMedia;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands the same statement out through acquire
   * until release, so every method that acquires one must release it in a finally block, as the
   * methods below do.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateViewType;

  /**
   * Sets editCheck on a single row chosen by id; used by updateEditClick.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEditClick;

  /**
   * Sets isSelected and selectTime together on a single row; used by updateIsSelected.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsSelected;

  /**
   * Sets isSelected on every row and resets selectTime; used by updateAllSelected.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelected;

  /**
   * Like the previous statement but limited to one assetType; used by
   * updateAllSelectedWhereAssetType.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelectedWhereAssetType;

  /**
   * Sets editCheck on every row; used by updateAllChecked.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllChecked;

  /**
   * Resets the view type and four flags on every row at once; used by initAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfInitAll;

  /**
   * Rewrites the layout and state columns of one row; used by updateMedia.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMedia;

  /**
   * Turns AnimatedTextData into the string stored in the animatedTextData column and back again;
   * shared by the insert and update binders, updateMedia and every list read.
   */
  private final MediaTypeConverter __mediaTypeConverter = new MediaTypeConverter();

  /**
   * Only creates the adapters and statement holders; Room compiles each SQL string when its
   * statement is first acquired, not here.
   */
  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // Twenty placeholders in the same order as the column list, and the bind method below
        // fills positions 1 to 20 in exactly this order, so adding or moving a column means
        // changing both together. OR REPLACE means that when an existing row clashes on a unique
        // key, SQLite deletes that row and inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `Media` (`id`,`order`,`type`,`assetType`,`title`,`thumbnailUri`,`duration`,`posX`,`posY`,`scale`,`orientation`,`rotation`,`width`,`height`,`isSelected`,`editCheck`,`needShowCopyrightToast`,`selectTime`,`animatedTextData`,`needShowOverlayAttachToast`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        // Positions follow the column list: id is 1, order 2, type 3, assetType 4, and so on up to
        // needShowOverlayAttachToast at 20.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getAssetType());
        // Only title, thumbnailUri and the converted animated text can be null, so only these
        // three get an explicit bindNull branch; the other columns are bound from primitives.
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getThumbnailUri() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUri());
        }
        stmt.bindLong(7, value.getDuration());
        // Float fields are widened to double for binding, which loses nothing, and the readers
        // narrow them back with getFloat.
        stmt.bindDouble(8, value.getPosX());
        stmt.bindDouble(9, value.getPosY());
        stmt.bindDouble(10, value.getScale());
        stmt.bindLong(11, value.getOrientation());
        stmt.bindDouble(12, value.getRotation());
        stmt.bindDouble(13, value.getWidth());
        stmt.bindDouble(14, value.getHeight());
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false; the readers treat any nonzero value
        // as true.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getEditCheck() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getNeedShowCopyrightToast() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        stmt.bindLong(18, value.getSelectTime());
        // A null string from the converter is stored as SQL NULL rather than as text.
        final String _tmp_3 = __mediaTypeConverter.animatedTextDataToJson(value.getAnimatedTextData());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.getNeedShowOverlayAttachToast() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
      }
    };
    // Only the id is bound, so every other field of the Media passed in is ignored; a Media whose
    // id matches no row deletes nothing.
    this.__deletionAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // Position 1 sets id to the same value that position 21 matches in the WHERE clause, so
        // the row keeps its key. OR REPLACE makes SQLite delete any other row that would clash on
        // a unique key instead of aborting the update.
        return "UPDATE OR REPLACE `Media` SET `id` = ?,`order` = ?,`type` = ?,`assetType` = ?,`title` = ?,`thumbnailUri` = ?,`duration` = ?,`posX` = ?,`posY` = ?,`scale` = ?,`orientation` = ?,`rotation` = ?,`width` = ?,`height` = ?,`isSelected` = ?,`editCheck` = ?,`needShowCopyrightToast` = ?,`selectTime` = ?,`animatedTextData` = ?,`needShowOverlayAttachToast` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        // Positions 1 to 20 repeat the insert binder's order exactly; only position 21 is new.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getAssetType());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getThumbnailUri() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUri());
        }
        stmt.bindLong(7, value.getDuration());
        stmt.bindDouble(8, value.getPosX());
        stmt.bindDouble(9, value.getPosY());
        stmt.bindDouble(10, value.getScale());
        stmt.bindLong(11, value.getOrientation());
        stmt.bindDouble(12, value.getRotation());
        stmt.bindDouble(13, value.getWidth());
        stmt.bindDouble(14, value.getHeight());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getEditCheck() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getNeedShowCopyrightToast() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        stmt.bindLong(18, value.getSelectTime());
        final String _tmp_3 = __mediaTypeConverter.animatedTextDataToJson(value.getAnimatedTextData());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.getNeedShowOverlayAttachToast() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        // Binds the WHERE id; if no row has this id the update changes nothing and, unlike the
        // insert adapter, adds no row.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfUpdateViewType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this sets type on every row in the table.
        final String _query = "UPDATE or REPLACE Media SET type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEditClick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the 0/1 flag first, then the id of the row to change.
        final String _query = "UPDATE or REPLACE Media SET editCheck = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders in the order flag, selectTime, id.
        final String _query = "UPDATE or REPLACE Media SET isSelected = ? , selectTime = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Affects every row and writes '0' into selectTime, the value that getAllMediaIsSelected
        // filters out, so reset rows drop out of that query.
        final String _query = "UPDATE or REPLACE Media SET isSelected = ? , selectTime = '0'";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllSelectedWhereAssetType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the flag, then the assetType value that limits which rows change.
        final String _query = "UPDATE or REPLACE Media SET isSelected = ? , selectTime = '0' WHERE assetType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllChecked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, applied to every row.
        final String _query = "UPDATE or REPLACE Media SET editCheck = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInitAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // selectTime is written as the literal '0' instead of being bound, so only five
        // placeholders exist: type, isSelected, editCheck and the two toast flags, in that order.
        final String _query = "UPDATE or REPLACE Media SET type = ? , isSelected = ? , editCheck = ?, selectTime = '0', needShowCopyrightToast = ?, needShowOverlayAttachToast = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table is spelled MEDIA here; SQLite matches table names without regard to case, so
        // this is the same Media table. Twelve placeholders, the last one being the id in the
        // WHERE clause.
        final String _query = "UPDATE or REPLACE MEDIA SET width = ?, height = ?, posX = ?, posY = ?, scale = ?, rotation = ? , isSelected = ? , selectTime = ?, needShowCopyrightToast = ?, animatedTextData = ?, needShowOverlayAttachToast = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes; the one converter this class uses is created in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deferred: nothing is written until the Completable is subscribed, the work runs on whichever
   * thread subscribes, and each new subscription inserts again.
   */
  @Override
  public Completable insert(final Media media) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Room's beginTransaction refuses to run on the main thread unless the database allows
        // main-thread queries. The insert is committed only if setTransactionSuccessful is
        // reached; otherwise endTransaction rolls it back and the exception reaches the
        // subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMedia.insert(media);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits the row id SQLite reports for the row just written; with OR REPLACE an existing row with
   * the same key is removed first, so the id always belongs to the newly inserted row.
   */
  @Override
  public Single<Long> insertWithId(final Media media) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs immediately on the calling thread. The whole list goes in one transaction, so if any item
   * fails none are kept; an empty list simply commits an empty transaction.
   */
  @Override
  public void insertAll(final List<? extends Media> mediaList) {
    // Checks that the current thread is not inside one of Room's suspending transactions before
    // doing this blocking work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMedia.insert(mediaList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred form of insertAll with the same single-transaction insert. The list is captured by
   * reference and read only at subscription, so it is the list's contents at that moment that get
   * written.
   */
  @Override
  public Completable insertAllCompletable(final List<? extends Media> mediaList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMedia.insert(mediaList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes each given Media by id when subscribed.
   */
  @Override
  public Completable delete(final Media... mediaList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per element, all inside this transaction; the
          // count of deleted rows it returns is not used, and an empty array deletes nothing but
          // still commits.
          __deletionAdapterOfMedia.handleMultiple(mediaList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Overwrites every column of the row with media's id when subscribed; if no row has that id
   * nothing changes, unlike insert, which would add one.
   */
  @Override
  public Completable update(final Media media) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMedia.handle(media);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates each Media by its own id inside one transaction, so one failing element rolls back the
   * whole list.
   */
  @Override
  public Completable updateAll(final List<? extends Media> mediaList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMedia.handleMultiple(mediaList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred; sets the same type on every row, e.g. calling it with 2 leaves every row's type at
   * 2.
   */
  @Override
  public Completable updateViewType(final int type) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired and bound before the transaction starts; release sits in the
        // finally after endTransaction so the shared statement is returned even when
        // executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateViewType.acquire();
        _stmt.bindLong(1, type);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateViewType.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred; writes 1 for true or 0 for false into editCheck on every row.
   */
  @Override
  public Completable updateAllChecked(final boolean isChecked) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllChecked.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateAllChecked.release(_stmt);
        }
      }
    });
  }

  /**
   * Parameter order differs from bind order: viewType goes to the first placeholder, isSelected to
   * the second, isChecked to the third, then the two toast flags. For example, initAll(true,
   * false, 3, true, false) leaves every row with type 3, isSelected 0, editCheck 1,
   * needShowCopyrightToast 1, needShowOverlayAttachToast 0 and selectTime '0'.
   */
  @Override
  public Completable initAll(final boolean isChecked, final boolean isSelected,
      final int viewType, final boolean needShowCopyrightToast,
      final boolean needShowOverlayAttachToast) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Binding follows the SQL column order, not the argument list, so the indices below decide
        // which value lands in which column.
        final SupportSQLiteStatement _stmt = __preparedStmtOfInitAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, viewType);
        _argIndex = 2;
        final int _tmp;
        _tmp = isSelected ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        final int _tmp_1;
        _tmp_1 = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 4;
        final int _tmp_2;
        _tmp_2 = needShowCopyrightToast ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 5;
        final int _tmp_3;
        _tmp_3 = needShowOverlayAttachToast ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_3);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfInitAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred; sets editCheck only on the row with this id, and an unknown id changes nothing.
   */
  @Override
  public Completable updateEditClick(final boolean isChecked, final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEditClick.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateEditClick.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs at once on the caller's thread. Both values are written together for one row, e.g. (true,
   * 7, 1200) gives row 7 isSelected 1 and selectTime 1200; getAllMediaIsSelected later sorts by
   * this selectTime.
   */
  @Override
  public void updateIsSelected(final boolean isSelected, final long id, final long selectTime) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before beginTransaction and released in the finally, the same order
    // the deferred updates use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsSelected.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, selectTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsSelected.release(_stmt);
    }
  }

  /**
   * Deferred; sets the flag on every row and resets each selectTime to '0'. Because
   * getAllMediaIsSelected skips rows whose selectTime is '0', that query returns no rows until
   * selectTime is set again, for example through updateIsSelected.
   */
  @Override
  public Completable updateAllSelected(final boolean isSelected) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelected.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isSelected ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateAllSelected.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs at once on the caller's thread; only rows whose assetType equals the argument change, and
   * rows of other asset types keep their flag and selectTime.
   */
  @Override
  public void updateAllSelectedWhereAssetType(final boolean isSelected, final int assetType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelectedWhereAssetType.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, assetType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSelectedWhereAssetType.release(_stmt);
    }
  }

  /**
   * Deferred; writes the layout and state columns of one row. id, order, type, assetType, title,
   * thumbnailUri, duration, orientation and editCheck are not in the SET list and keep their
   * stored values.
   */
  @Override
  public Completable updateMedia(final long id, final float width, final float height,
      final float posX, final float posY, final float scale, final float rotation,
      final boolean isSelected, final long selectTime, final boolean needShowCopyrightToast,
      final AnimatedTextData animatedTextData, final boolean needShowOverlayAttachToast) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMedia.acquire();
        int _argIndex = 1;
        // Positions 1 to 12 follow the SET list: id comes first among the parameters but is bound
        // last, to the WHERE clause.
        _stmt.bindDouble(_argIndex, width);
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, height);
        _argIndex = 3;
        _stmt.bindDouble(_argIndex, posX);
        _argIndex = 4;
        _stmt.bindDouble(_argIndex, posY);
        _argIndex = 5;
        _stmt.bindDouble(_argIndex, scale);
        _argIndex = 6;
        _stmt.bindDouble(_argIndex, rotation);
        _argIndex = 7;
        final int _tmp;
        _tmp = isSelected ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, selectTime);
        _argIndex = 9;
        final int _tmp_1;
        _tmp_1 = needShowCopyrightToast ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 10;
        // A null string from the converter is stored as SQL NULL in the animatedTextData column.
        final String _tmp_2 = __mediaTypeConverter.animatedTextDataToJson(animatedTextData);
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_2);
        }
        _argIndex = 11;
        final int _tmp_3;
        _tmp_3 = needShowOverlayAttachToast ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_3);
        _argIndex = 12;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMedia.release(_stmt);
        }
      }
    });
  }

  /**
   * LiveData of every row with the highest order first, e.g. rows with order 1, 3 and 2 come back
   * as 3, 2, 1.
   */
  @Override
  public LiveData<List<Media>> getAllMedia() {
    final String _sql = "SELECT * FROM Media ORDER BY `order` DESC";
    // The query object lives as long as the LiveData and is released only in finalize below,
    // because the callable may run it again after any change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable on a background executor while the LiveData has active observers, and
    // again after each write to the Media table; false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Media"}, false, new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // The cursor is closed in the finally block whether rows are read fully or an exception
        // interrupts the loop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // here rather than letting the loop read the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPosX = CursorUtil.getColumnIndexOrThrow(_cursor, "posX");
          final int _cursorIndexOfPosY = CursorUtil.getColumnIndexOrThrow(_cursor, "posY");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfEditCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "editCheck");
          final int _cursorIndexOfNeedShowCopyrightToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowCopyrightToast");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfAnimatedTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedTextData");
          final int _cursorIndexOfNeedShowOverlayAttachToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowOverlayAttachToast");
          // Sized to the row count so the list does not grow while filling; an empty table gives
          // an empty list, not null.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // the loop ends after the last row.
          while(_cursor.moveToNext()) {
            final Media _item;
            // Each row becomes a new Media filled through setters, and each column is read with
            // the getter matching the setter's type, e.g. order as long and type as int.
            _item = new Media();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAssetType;
            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
            _item.setAssetType(_tmpAssetType);
            final String _tmpTitle;
            // title and thumbnailUri are checked with isNull first so that a stored NULL is passed
            // on as null explicitly.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfThumbnailUri)) {
              _tmpThumbnailUri = null;
            } else {
              _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
            }
            _item.setThumbnailUri(_tmpThumbnailUri);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final float _tmpPosX;
            // Positions, scale, rotation and size are read back as float, the same type they had
            // before being widened for binding.
            _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX);
            _item.setPosX(_tmpPosX);
            final float _tmpPosY;
            _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY);
            _item.setPosY(_tmpPosY);
            final float _tmpScale;
            _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
            _item.setScale(_tmpScale);
            final int _tmpOrientation;
            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            _item.setOrientation(_tmpOrientation);
            final float _tmpRotation;
            _tmpRotation = _cursor.getFloat(_cursorIndexOfRotation);
            _item.setRotation(_tmpRotation);
            final float _tmpWidth;
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final float _tmpHeight;
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            // Any nonzero stored value reads as true, e.g. 1 or 2; only 0 reads as false.
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final boolean _tmpEditCheck;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEditCheck);
            _tmpEditCheck = _tmp_1 != 0;
            _item.setEditCheck(_tmpEditCheck);
            final boolean _tmpNeedShowCopyrightToast;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedShowCopyrightToast);
            _tmpNeedShowCopyrightToast = _tmp_2 != 0;
            _item.setNeedShowCopyrightToast(_tmpNeedShowCopyrightToast);
            final long _tmpSelectTime;
            _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            _item.setSelectTime(_tmpSelectTime);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnimatedTextData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnimatedTextData);
            }
            // A NULL column hands null to the converter, and whatever the converter returns for it
            // becomes the Media's animated text.
            _item.setAnimatedTextData(__mediaTypeConverter.animatedTextDataFromJson(_tmp_3));
            final boolean _tmpNeedShowOverlayAttachToast;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedShowOverlayAttachToast);
            _tmpNeedShowOverlayAttachToast = _tmp_4 != 0;
            _item.setNeedShowOverlayAttachToast(_tmpNeedShowOverlayAttachToast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to Room's shared pool only once the callable is collected; releasing it
      // earlier would let another query reuse it while the LiveData can still run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of the rows whose editCheck equals the flag, highest order first, e.g. true matches
   * rows stored with 1.
   */
  @Override
  public LiveData<List<Media>> getAllMediaIsChecked(final boolean isChecked) {
    final String _sql = "SELECT * FROM Media WHERE editCheck = ? ORDER BY `order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChecked ? 1 : 0;
    // The flag is bound once here, so this LiveData always filters on the value given at creation;
    // another flag needs another call.
    _statement.bindLong(_argIndex, _tmp);
    // Watches the whole Media table, so a change to any row, checked or not, makes Room run the
    // query again.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Media"}, false, new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // Reads through the same query object on every run, which is why it is kept until
        // finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPosX = CursorUtil.getColumnIndexOrThrow(_cursor, "posX");
          final int _cursorIndexOfPosY = CursorUtil.getColumnIndexOrThrow(_cursor, "posY");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfEditCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "editCheck");
          final int _cursorIndexOfNeedShowCopyrightToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowCopyrightToast");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfAnimatedTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedTextData");
          final int _cursorIndexOfNeedShowOverlayAttachToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowOverlayAttachToast");
          // Filled in the order SQLite returns, which is the ORDER BY in the SQL above.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            _item = new Media();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAssetType;
            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
            _item.setAssetType(_tmpAssetType);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfThumbnailUri)) {
              _tmpThumbnailUri = null;
            } else {
              _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
            }
            _item.setThumbnailUri(_tmpThumbnailUri);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final float _tmpPosX;
            _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX);
            _item.setPosX(_tmpPosX);
            final float _tmpPosY;
            _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY);
            _item.setPosY(_tmpPosY);
            final float _tmpScale;
            _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
            _item.setScale(_tmpScale);
            final int _tmpOrientation;
            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            _item.setOrientation(_tmpOrientation);
            final float _tmpRotation;
            _tmpRotation = _cursor.getFloat(_cursorIndexOfRotation);
            _item.setRotation(_tmpRotation);
            final float _tmpWidth;
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final float _tmpHeight;
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final boolean _tmpEditCheck;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEditCheck);
            _tmpEditCheck = _tmp_1 != 0;
            _item.setEditCheck(_tmpEditCheck);
            final boolean _tmpNeedShowCopyrightToast;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedShowCopyrightToast);
            _tmpNeedShowCopyrightToast = _tmp_2 != 0;
            _item.setNeedShowCopyrightToast(_tmpNeedShowCopyrightToast);
            final long _tmpSelectTime;
            _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            _item.setSelectTime(_tmpSelectTime);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnimatedTextData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnimatedTextData);
            }
            // As in getAllMedia, a NULL animatedTextData column hands null to the converter.
            _item.setAnimatedTextData(__mediaTypeConverter.animatedTextDataFromJson(_tmp_3));
            final boolean _tmpNeedShowOverlayAttachToast;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedShowOverlayAttachToast);
            _tmpNeedShowOverlayAttachToast = _tmp_4 != 0;
            _item.setNeedShowOverlayAttachToast(_tmpNeedShowOverlayAttachToast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released into Room's pool only when the callable is collected, as in getAllMedia.
        _statement.release();
      }
    });
  }

  /**
   * Runs the interface's default body for insertMediaList with this DAO as receiver, inside one
   * transaction started on the calling thread, so the blocking writes it makes on this thread
   * commit together or are all rolled back if it throws.
   */
  @Override
  public void insertMediaList(final List<Media> mediaList) {
    __db.beginTransaction();
    try {
      MediaDao.DefaultImpls.insertMediaList(MediaDao_Impl.this, mediaList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred; deletes each Media in the list by id inside one transaction, and an empty list
   * deletes nothing.
   */
  @Override
  public Completable deleteMediaList(final List<Media> mediaList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMedia.handleMultiple(mediaList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * LiveData of at most five rows with the requested flag whose selectTime is not '0', oldest
   * selectTime first.
   */
  @Override
  public LiveData<List<Media>> getAllMediaIsSelected(final boolean isSelected) {
    // For example, seven selected rows with selectTimes 30, 10, 50, 20, 40, 60 and 70 yield the
    // rows with 10, 20, 30, 40 and 50, in that order; rows reset by updateAllSelected or initAll
    // are left out by the '0' test.
    final String _sql = "SELECT * FROM Media WHERE isSelected = ? AND selectTime IS NOT '0' ORDER BY selectTime ASC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    // Bound once, so the LiveData keeps filtering on the flag given here for its whole life.
    _statement.bindLong(_argIndex, _tmp);
    // Like the other LiveData reads, re-runs whenever the Media table changes, so selecting a
    // sixth row with an earlier selectTime pushes the latest one out of the five.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Media"}, false, new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // Reads through the same query object on every run and closes each cursor in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPosX = CursorUtil.getColumnIndexOrThrow(_cursor, "posX");
          final int _cursorIndexOfPosY = CursorUtil.getColumnIndexOrThrow(_cursor, "posY");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfEditCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "editCheck");
          final int _cursorIndexOfNeedShowCopyrightToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowCopyrightToast");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfAnimatedTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedTextData");
          final int _cursorIndexOfNeedShowOverlayAttachToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowOverlayAttachToast");
          // Holds at most five items because of the LIMIT in the SQL.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            _item = new Media();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAssetType;
            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
            _item.setAssetType(_tmpAssetType);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfThumbnailUri)) {
              _tmpThumbnailUri = null;
            } else {
              _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
            }
            _item.setThumbnailUri(_tmpThumbnailUri);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final float _tmpPosX;
            _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX);
            _item.setPosX(_tmpPosX);
            final float _tmpPosY;
            _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY);
            _item.setPosY(_tmpPosY);
            final float _tmpScale;
            _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
            _item.setScale(_tmpScale);
            final int _tmpOrientation;
            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            _item.setOrientation(_tmpOrientation);
            final float _tmpRotation;
            _tmpRotation = _cursor.getFloat(_cursorIndexOfRotation);
            _item.setRotation(_tmpRotation);
            final float _tmpWidth;
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final float _tmpHeight;
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final boolean _tmpEditCheck;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEditCheck);
            _tmpEditCheck = _tmp_1 != 0;
            _item.setEditCheck(_tmpEditCheck);
            final boolean _tmpNeedShowCopyrightToast;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedShowCopyrightToast);
            _tmpNeedShowCopyrightToast = _tmp_2 != 0;
            _item.setNeedShowCopyrightToast(_tmpNeedShowCopyrightToast);
            final long _tmpSelectTime;
            _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            _item.setSelectTime(_tmpSelectTime);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnimatedTextData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnimatedTextData);
            }
            _item.setAnimatedTextData(__mediaTypeConverter.animatedTextDataFromJson(_tmp_3));
            final boolean _tmpNeedShowOverlayAttachToast;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedShowOverlayAttachToast);
            _tmpNeedShowOverlayAttachToast = _tmp_4 != 0;
            _item.setNeedShowOverlayAttachToast(_tmpNeedShowOverlayAttachToast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to the pool when the callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * One-shot read of every row with the given isSelected flag, with no selectTime filter, ordering
   * or limit, so the rows come in whatever order SQLite returns them.
   */
  @Override
  public Single<List<Media>> getAllIsSelected(final boolean isSelected) {
    final String _sql = "SELECT * FROM Media WHERE isSelected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // RxRoom.createSingle runs the query on each subscription and does not watch for later
    // changes, unlike the LiveData reads above.
    return RxRoom.createSingle(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // The query object is reused across subscriptions, which is why it is released only in
        // finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPosX = CursorUtil.getColumnIndexOrThrow(_cursor, "posX");
          final int _cursorIndexOfPosY = CursorUtil.getColumnIndexOrThrow(_cursor, "posY");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfEditCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "editCheck");
          final int _cursorIndexOfNeedShowCopyrightToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowCopyrightToast");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfAnimatedTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedTextData");
          final int _cursorIndexOfNeedShowOverlayAttachToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowOverlayAttachToast");
          // An empty match gives an empty list rather than an error.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            _item = new Media();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAssetType;
            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
            _item.setAssetType(_tmpAssetType);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfThumbnailUri)) {
              _tmpThumbnailUri = null;
            } else {
              _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
            }
            _item.setThumbnailUri(_tmpThumbnailUri);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final float _tmpPosX;
            _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX);
            _item.setPosX(_tmpPosX);
            final float _tmpPosY;
            _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY);
            _item.setPosY(_tmpPosY);
            final float _tmpScale;
            _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
            _item.setScale(_tmpScale);
            final int _tmpOrientation;
            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            _item.setOrientation(_tmpOrientation);
            final float _tmpRotation;
            _tmpRotation = _cursor.getFloat(_cursorIndexOfRotation);
            _item.setRotation(_tmpRotation);
            final float _tmpWidth;
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final float _tmpHeight;
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final boolean _tmpEditCheck;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEditCheck);
            _tmpEditCheck = _tmp_1 != 0;
            _item.setEditCheck(_tmpEditCheck);
            final boolean _tmpNeedShowCopyrightToast;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedShowCopyrightToast);
            _tmpNeedShowCopyrightToast = _tmp_2 != 0;
            _item.setNeedShowCopyrightToast(_tmpNeedShowCopyrightToast);
            final long _tmpSelectTime;
            _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            _item.setSelectTime(_tmpSelectTime);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnimatedTextData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnimatedTextData);
            }
            // Converted back from the stored string in the same way as in the LiveData reads.
            _item.setAnimatedTextData(__mediaTypeConverter.animatedTextDataFromJson(_tmp_3));
            final boolean _tmpNeedShowOverlayAttachToast;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedShowOverlayAttachToast);
            _tmpNeedShowOverlayAttachToast = _tmp_4 != 0;
            _item.setNeedShowOverlayAttachToast(_tmpNeedShowOverlayAttachToast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released into the pool when the callable is collected, so a Single can be subscribed
        // again until then.
        _statement.release();
      }
    });
  }

  /**
   * One-shot read of every row whose editCheck equals the flag, unordered and unlimited, run again
   * on each subscription.
   */
  @Override
  public Single<List<Media>> getAllEditChecked(final boolean isChecked) {
    final String _sql = "SELECT * FROM Media WHERE editCheck = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChecked ? 1 : 0;
    // true is bound as 1 and false as 0, the same encoding the writers use.
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createSingle(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // The cursor is closed in the finally block after the rows are copied into Media objects.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUri");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPosX = CursorUtil.getColumnIndexOrThrow(_cursor, "posX");
          final int _cursorIndexOfPosY = CursorUtil.getColumnIndexOrThrow(_cursor, "posY");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfEditCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "editCheck");
          final int _cursorIndexOfNeedShowCopyrightToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowCopyrightToast");
          final int _cursorIndexOfSelectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTime");
          final int _cursorIndexOfAnimatedTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedTextData");
          final int _cursorIndexOfNeedShowOverlayAttachToast = CursorUtil.getColumnIndexOrThrow(_cursor, "needShowOverlayAttachToast");
          // Sized to the row count; no matching rows give an empty list.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            _item = new Media();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAssetType;
            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
            _item.setAssetType(_tmpAssetType);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfThumbnailUri)) {
              _tmpThumbnailUri = null;
            } else {
              _tmpThumbnailUri = _cursor.getString(_cursorIndexOfThumbnailUri);
            }
            _item.setThumbnailUri(_tmpThumbnailUri);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final float _tmpPosX;
            _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX);
            _item.setPosX(_tmpPosX);
            final float _tmpPosY;
            _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY);
            _item.setPosY(_tmpPosY);
            final float _tmpScale;
            _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
            _item.setScale(_tmpScale);
            final int _tmpOrientation;
            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            _item.setOrientation(_tmpOrientation);
            final float _tmpRotation;
            _tmpRotation = _cursor.getFloat(_cursorIndexOfRotation);
            _item.setRotation(_tmpRotation);
            final float _tmpWidth;
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final float _tmpHeight;
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final boolean _tmpEditCheck;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEditCheck);
            _tmpEditCheck = _tmp_1 != 0;
            _item.setEditCheck(_tmpEditCheck);
            final boolean _tmpNeedShowCopyrightToast;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedShowCopyrightToast);
            _tmpNeedShowCopyrightToast = _tmp_2 != 0;
            _item.setNeedShowCopyrightToast(_tmpNeedShowCopyrightToast);
            final long _tmpSelectTime;
            _tmpSelectTime = _cursor.getLong(_cursorIndexOfSelectTime);
            _item.setSelectTime(_tmpSelectTime);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnimatedTextData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnimatedTextData);
            }
            // A NULL column reaches the converter as null, as in the other reads.
            _item.setAnimatedTextData(__mediaTypeConverter.animatedTextDataFromJson(_tmp_3));
            final boolean _tmpNeedShowOverlayAttachToast;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedShowOverlayAttachToast);
            _tmpNeedShowOverlayAttachToast = _tmp_4 != 0;
            _item.setNeedShowOverlayAttachToast(_tmpNeedShowOverlayAttachToast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to the pool once the callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Runs at once on the calling thread and returns the largest order value, e.g. rows with order 4
   * and 9 give 9.
   */
  @Override
  public long getMaxOrder() {
    final String _sql = "SELECT MAX(`order`) FROM Media";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checks that the current thread is not inside one of Room's suspending transactions before
    // doing this blocking query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // MAX returns one row even on an empty table, holding NULL, so the else branch returning 0
      // runs only when the cursor has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use because, unlike the LiveData and Single reads, nothing runs this
      // query again.
      _statement.release();
    }
  }
}

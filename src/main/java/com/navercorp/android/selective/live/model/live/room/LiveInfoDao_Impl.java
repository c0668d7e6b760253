/*
 * Stores LiveEntity rows in the `table_broadcast_info` table of a Room database and reads them
 * back, with `id` and `phase` together selecting a row. The constructor builds two statement
 * adapters on the shared database: one writes all 27 columns with INSERT OR REPLACE, and the other
 * deletes by `id` and `phase`. `insert` and `delete` each run their adapter inside a transaction.
 * Both queries bind their arguments into a pooled query, look up column indexes by name, and
 * rebuild each row field by field. Structured fields are stored as text and pass through one
 * LiveTypeConverter in both directions, so the bind order, the column names read and each to/from
 * converter pair must stay in agreement.
 */
package com.navercorp.android.selective.live.model.live.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveInfoDao_Impl implements LiveInfoDao {
  // Database that every adapter, transaction and query here runs against; it is passed to both
  // adapters so their statements belong to the same connection pool.
  private final RoomDatabase __db;

  // Reusable insert statement; it takes its SQL from `createQuery` and fills the placeholders for
  // each entity through `bind`.
  private final EntityInsertionAdapter<LiveEntity> __insertionAdapterOfLiveEntity;

  // Reusable delete statement keyed by `id` and `phase`; it binds only those two fields, so the
  // other entity fields have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<LiveEntity> __deletionAdapterOfLiveEntity;

  // One converter shared by the write path (`...ToJson`) and both read paths (`...FromJson`). A
  // value round-trips only if each pair of calls is inverse, for example `dateToJson` on insert
  // and `dateFromJson` on read.
  private final LiveTypeConverter __liveTypeConverter = new LiveTypeConverter();

  // Both adapters are created once per DAO instance and reused for every `insert` and `delete`
  // call.
  public LiveInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveEntity = new EntityInsertionAdapter<LiveEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with a uniqueness constraint of the table get
        // removed and replaced, so `insert` also acts as an update. The 27 placeholders match by
        // position the 27 bind indexes below. The `tagList` column holds the value of
        // `getProductList()`, and the readers map `tagList` back into `setProductList`.
        return "INSERT OR REPLACE INTO `table_broadcast_info` (`id`,`phase`,`publishUrl`,`title`,`cameraMode`,`isMicOn`,`isFrontCameraReverse`,`saveDate`,`broadcastId`,`broadcastStatus`,`tagList`,`startDate`,`isPreSetting`,`broadcastEndUrl`,`broadcastReplayEndUrl`,`cameraScaleThumbPosition`,`replaySave`,`liveTab`,`streamSeq`,`resolution`,`liveConfig`,`liveAppType`,`standByImage`,`description`,`displayCategoryId`,`parentLiveId`,`restoreRehearsalInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEntity value) {
        // `bindString` is not given a null value here; the null check sends NULL instead so the
        // column stays empty.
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
        if (value.getPublishUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPublishUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        // The int camera mode is widened to a long for binding and read back with `getInt`.
        stmt.bindLong(5, value.getCameraMode());
        final int _tmp;
        // Booleans are stored as integers 1 or 0; the readers treat any nonzero value as true.
        _tmp = value.isMicOn() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFrontCameraReverse() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // The save date is stored as the converter's text. If the converter returns null the
        // column is NULL, and on read `dateFromJson` then receives null.
        final String _tmp_2 = __liveTypeConverter.dateToJson(value.getSaveDate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // The broadcast id is bound as a long and read back with `getInt`.
        stmt.bindLong(9, value.getBroadcastId());
        final String _tmp_3 = __liveTypeConverter.liveStatusToJson(value.getBroadcastStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        // The product list is serialized into column 11, which is `tagList` in the column list.
        final String _tmp_4 = __liveTypeConverter.liveShoppingProductResultToJson(value.getProductList());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // Start date uses the same `dateToJson` conversion as the save date, so both columns share
        // one text format.
        final String _tmp_5 = __liveTypeConverter.dateToJson(value.getStartDate());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.isPreSetting() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        if (value.getBroadcastEndUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBroadcastEndUrl());
        }
        if (value.getBroadcastReplayEndUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBroadcastReplayEndUrl());
        }
        // The float is widened to a double without loss and read back with `getFloat`. For
        // example, 0.1f is stored as 0.10000000149011612 and narrows back to exactly 0.1f.
        stmt.bindDouble(16, value.getCameraScaleThumbPosition());
        final int _tmp_7;
        // `getReplaySave()` is mapped to 1 or 0 like the other booleans, although its getter is
        // not an `is...` accessor.
        _tmp_7 = value.getReplaySave() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final String _tmp_8 = __liveTypeConverter.liveTabToJson(value.getLiveTab());
        if (_tmp_8 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_8);
        }
        // The stream sequence is bound as a full long and read back with `getLong`, so no range is
        // lost.
        stmt.bindLong(19, value.getStreamSeq());
        // Resolution, live config and app type are each turned into text by their own converter
        // method. A null result binds NULL rather than an empty string.
        final String _tmp_9 = __liveTypeConverter.resolutionToJson(value.getResolution());
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_9);
        }
        final String _tmp_10 = __liveTypeConverter.liveConfigToJson(value.getLiveConfig());
        if (_tmp_10 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_10);
        }
        final String _tmp_11 = __liveTypeConverter.liveAppTypeToJson(value.getLiveAppType());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_11);
        }
        if (value.getStandByImage() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStandByImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDescription());
        }
        // The boxed Long is unboxed only after the null check, so a missing category id is stored
        // as NULL instead of throwing.
        if (value.getDisplayCategoryId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getDisplayCategoryId());
        }
        // The boxed Integer parent id follows the same null-first pattern and is bound as a long.
        if (value.getParentLiveId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getParentLiveId());
        }
        // Rehearsal restore info is the last column; its index 27 must stay equal to the
        // placeholder count in the INSERT text.
        final String _tmp_12 = __liveTypeConverter.restoreRehearsalInfoToJson(value.getRestoreRehearsalInfo());
        if (_tmp_12 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_12);
        }
      }
    };
    // The delete adapter binds only the two key fields of the entity it is handed, so an entity
    // built with just `id` and `phase` set is enough to remove a stored row.
    this.__deletionAdapterOfLiveEntity = new EntityDeletionOrUpdateAdapter<LiveEntity>(__db) {
      @Override
      public String createQuery() {
        // A row is removed only when both `id` and `phase` match. In SQL, `= NULL` never matches,
        // so an entity whose id or phase is null deletes nothing.
        return "DELETE FROM `table_broadcast_info` WHERE `id` = ? AND `phase` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveEntity value) {
        // Position 1 is `id` and position 2 is `phase`, matching the order of the WHERE clause.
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
      }
    };
  }

  @Override
  public void insert(final LiveEntity data) {
    // Room guard that refuses this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The write runs in an explicit transaction. If the adapter throws, `setTransactionSuccessful`
    // is skipped and `endTransaction` rolls the change back.
    __db.beginTransaction();
    try {
      // Binds every column of `data` through the insertion adapter's `bind` and executes the
      // INSERT OR REPLACE.
      __insertionAdapterOfLiveEntity.insert(data);
      // Marking success must come after the write and before `endTransaction`; without it the
      // insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in `finally` so the transaction is always closed, even when binding or executing
      // throws.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveEntity data) {
    // Same guard and transaction pattern as `insert`: the delete is committed only if `handle`
    // returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows deleted, but the value is dropped, so the caller
      // cannot tell whether a matching row existed.
      __deletionAdapterOfLiveEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveEntity getLiveInfo(final String id, final String phase) {
    final String _sql = "SELECT * FROM table_broadcast_info WHERE id = ? AND phase = ?";
    // Takes a pooled query object sized for two arguments. It must be handed back with
    // `release()`, which the `finally` block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Argument positions follow the order of the `?` marks in the SQL: 1 for `id` and 2 for
    // `phase`.
    _argIndex = 2;
    if (phase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phase);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor is
    // read directly and closed in `finally`.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once by name before any row is read. A column missing from
      // the result makes `getColumnIndexOrThrow` throw, which catches a table that has fallen out
      // of step with these reads.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
      final int _cursorIndexOfPublishUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publishUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCameraMode = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraMode");
      final int _cursorIndexOfIsMicOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMicOn");
      final int _cursorIndexOfIsFrontCameraReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "isFrontCameraReverse");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfBroadcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastId");
      final int _cursorIndexOfBroadcastStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastStatus");
      // The product list is read from the `tagList` column, the same column it was bound to on
      // insert.
      final int _cursorIndexOfProductList = CursorUtil.getColumnIndexOrThrow(_cursor, "tagList");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfIsPreSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "isPreSetting");
      final int _cursorIndexOfBroadcastEndUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastEndUrl");
      final int _cursorIndexOfBroadcastReplayEndUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastReplayEndUrl");
      final int _cursorIndexOfCameraScaleThumbPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraScaleThumbPosition");
      final int _cursorIndexOfReplaySave = CursorUtil.getColumnIndexOrThrow(_cursor, "replaySave");
      final int _cursorIndexOfLiveTab = CursorUtil.getColumnIndexOrThrow(_cursor, "liveTab");
      final int _cursorIndexOfStreamSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "streamSeq");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfLiveConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "liveConfig");
      final int _cursorIndexOfLiveAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "liveAppType");
      final int _cursorIndexOfStandByImage = CursorUtil.getColumnIndexOrThrow(_cursor, "standByImage");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDisplayCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCategoryId");
      final int _cursorIndexOfParentLiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLiveId");
      final int _cursorIndexOfRestoreRehearsalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "restoreRehearsalInfo");
      final LiveEntity _result;
      // Only the first row is used. If more rows share the key, the rest are ignored, and an empty
      // result leads to the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new LiveEntity();
        final String _tmpId;
        // NULL is checked before `getString` so an empty column becomes a Java null explicitly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpPhase;
        if (_cursor.isNull(_cursorIndexOfPhase)) {
          _tmpPhase = null;
        } else {
          _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
        }
        _result.setPhase(_tmpPhase);
        final String _tmpPublishUrl;
        if (_cursor.isNull(_cursorIndexOfPublishUrl)) {
          _tmpPublishUrl = null;
        } else {
          _tmpPublishUrl = _cursor.getString(_cursorIndexOfPublishUrl);
        }
        _result.setPublishUrl(_tmpPublishUrl);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final int _tmpCameraMode;
        _tmpCameraMode = _cursor.getInt(_cursorIndexOfCameraMode);
        _result.setCameraMode(_tmpCameraMode);
        final boolean _tmpIsMicOn;
        final int _tmp;
        // Boolean decoding: 0 gives false and any other stored integer, such as 1, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfIsMicOn);
        _tmpIsMicOn = _tmp != 0;
        _result.setMicOn(_tmpIsMicOn);
        final boolean _tmpIsFrontCameraReverse;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFrontCameraReverse);
        _tmpIsFrontCameraReverse = _tmp_1 != 0;
        _result.setFrontCameraReverse(_tmpIsFrontCameraReverse);
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        // The raw text, or null for a NULL column, goes through the converter before it reaches
        // the entity; the converter decides what a null input becomes.
        _result.setSaveDate(__liveTypeConverter.dateFromJson(_tmpSaveDate));
        final int _tmpBroadcastId;
        _tmpBroadcastId = _cursor.getInt(_cursorIndexOfBroadcastId);
        _result.setBroadcastId(_tmpBroadcastId);
        final String _tmpBroadcastStatus;
        if (_cursor.isNull(_cursorIndexOfBroadcastStatus)) {
          _tmpBroadcastStatus = null;
        } else {
          _tmpBroadcastStatus = _cursor.getString(_cursorIndexOfBroadcastStatus);
        }
        // Broadcast status is rebuilt by `liveStatusFromJson`, the counterpart of
        // `liveStatusToJson` used on insert.
        _result.setBroadcastStatus(__liveTypeConverter.liveStatusFromJson(_tmpBroadcastStatus));
        final String _tmpProductList;
        if (_cursor.isNull(_cursorIndexOfProductList)) {
          _tmpProductList = null;
        } else {
          _tmpProductList = _cursor.getString(_cursorIndexOfProductList);
        }
        _result.setProductList(__liveTypeConverter.liveShoppingProductResultFromJson(_tmpProductList));
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(__liveTypeConverter.dateFromJson(_tmpStartDate));
        final boolean _tmpIsPreSetting;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPreSetting);
        _tmpIsPreSetting = _tmp_4 != 0;
        _result.setPreSetting(_tmpIsPreSetting);
        final String _tmpBroadcastEndUrl;
        if (_cursor.isNull(_cursorIndexOfBroadcastEndUrl)) {
          _tmpBroadcastEndUrl = null;
        } else {
          _tmpBroadcastEndUrl = _cursor.getString(_cursorIndexOfBroadcastEndUrl);
        }
        _result.setBroadcastEndUrl(_tmpBroadcastEndUrl);
        final String _tmpBroadcastReplayEndUrl;
        if (_cursor.isNull(_cursorIndexOfBroadcastReplayEndUrl)) {
          _tmpBroadcastReplayEndUrl = null;
        } else {
          _tmpBroadcastReplayEndUrl = _cursor.getString(_cursorIndexOfBroadcastReplayEndUrl);
        }
        _result.setBroadcastReplayEndUrl(_tmpBroadcastReplayEndUrl);
        final float _tmpCameraScaleThumbPosition;
        // Read as a float, undoing the widening to double done on insert.
        _tmpCameraScaleThumbPosition = _cursor.getFloat(_cursorIndexOfCameraScaleThumbPosition);
        _result.setCameraScaleThumbPosition(_tmpCameraScaleThumbPosition);
        final boolean _tmpReplaySave;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfReplaySave);
        _tmpReplaySave = _tmp_5 != 0;
        _result.setReplaySave(_tmpReplaySave);
        final String _tmpLiveTab;
        if (_cursor.isNull(_cursorIndexOfLiveTab)) {
          _tmpLiveTab = null;
        } else {
          _tmpLiveTab = _cursor.getString(_cursorIndexOfLiveTab);
        }
        // Each structured field is decoded by the `...FromJson` partner of the method used when
        // binding.
        _result.setLiveTab(__liveTypeConverter.liveTabFromJson(_tmpLiveTab));
        final long _tmpStreamSeq;
        _tmpStreamSeq = _cursor.getLong(_cursorIndexOfStreamSeq);
        _result.setStreamSeq(_tmpStreamSeq);
        final String _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        }
        _result.setResolution(__liveTypeConverter.resolutionFromJson(_tmpResolution));
        final String _tmpLiveConfig;
        if (_cursor.isNull(_cursorIndexOfLiveConfig)) {
          _tmpLiveConfig = null;
        } else {
          _tmpLiveConfig = _cursor.getString(_cursorIndexOfLiveConfig);
        }
        _result.setLiveConfig(__liveTypeConverter.liveConfigFromJson(_tmpLiveConfig));
        final String _tmpLiveAppType;
        if (_cursor.isNull(_cursorIndexOfLiveAppType)) {
          _tmpLiveAppType = null;
        } else {
          _tmpLiveAppType = _cursor.getString(_cursorIndexOfLiveAppType);
        }
        // App type is decoded by `liveAppTypeTypeFromJson`, which pairs with `liveAppTypeToJson`
        // on the write side.
        _result.setLiveAppType(__liveTypeConverter.liveAppTypeTypeFromJson(_tmpLiveAppType));
        final String _tmpStandByImage;
        if (_cursor.isNull(_cursorIndexOfStandByImage)) {
          _tmpStandByImage = null;
        } else {
          _tmpStandByImage = _cursor.getString(_cursorIndexOfStandByImage);
        }
        _result.setStandByImage(_tmpStandByImage);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        // A boxed Long is used so a NULL category id stays null instead of being read as 0.
        final Long _tmpDisplayCategoryId;
        if (_cursor.isNull(_cursorIndexOfDisplayCategoryId)) {
          _tmpDisplayCategoryId = null;
        } else {
          _tmpDisplayCategoryId = _cursor.getLong(_cursorIndexOfDisplayCategoryId);
        }
        _result.setDisplayCategoryId(_tmpDisplayCategoryId);
        // The parent id is bound as a long but read with `getInt` into a boxed Integer, so NULL
        // stays null.
        final Integer _tmpParentLiveId;
        if (_cursor.isNull(_cursorIndexOfParentLiveId)) {
          _tmpParentLiveId = null;
        } else {
          _tmpParentLiveId = _cursor.getInt(_cursorIndexOfParentLiveId);
        }
        _result.setParentLiveId(_tmpParentLiveId);
        final String _tmpRestoreRehearsalInfo;
        if (_cursor.isNull(_cursorIndexOfRestoreRehearsalInfo)) {
          _tmpRestoreRehearsalInfo = null;
        } else {
          _tmpRestoreRehearsalInfo = _cursor.getString(_cursorIndexOfRestoreRehearsalInfo);
        }
        // The last column is restored through the converter, which completes all 27 fields read
        // for this entity.
        _result.setRestoreRehearsalInfo(__liveTypeConverter.restoreRehearsalInfoFromJson(_tmpRestoreRehearsalInfo));
      } else {
        // No matching row gives null rather than an empty entity, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit, including exceptions
      // thrown by converters or setters; skipping `release()` would keep the query object out of
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveEntity> getAllLiveInfo(final String phase) {
    final String _sql = "SELECT * FROM table_broadcast_info WHERE phase = ?";
    // Pooled query with a single argument; it is released in `finally` like the one in
    // `getLiveInfo`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phase binds NULL, which matches no row and so yields an empty list.
    if (phase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phase);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once outside the loop and reused for every row; a missing
      // column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
      final int _cursorIndexOfPublishUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publishUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCameraMode = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraMode");
      final int _cursorIndexOfIsMicOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMicOn");
      final int _cursorIndexOfIsFrontCameraReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "isFrontCameraReverse");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfBroadcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastId");
      final int _cursorIndexOfBroadcastStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastStatus");
      final int _cursorIndexOfProductList = CursorUtil.getColumnIndexOrThrow(_cursor, "tagList");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfIsPreSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "isPreSetting");
      final int _cursorIndexOfBroadcastEndUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastEndUrl");
      final int _cursorIndexOfBroadcastReplayEndUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcastReplayEndUrl");
      final int _cursorIndexOfCameraScaleThumbPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraScaleThumbPosition");
      final int _cursorIndexOfReplaySave = CursorUtil.getColumnIndexOrThrow(_cursor, "replaySave");
      final int _cursorIndexOfLiveTab = CursorUtil.getColumnIndexOrThrow(_cursor, "liveTab");
      final int _cursorIndexOfStreamSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "streamSeq");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfLiveConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "liveConfig");
      final int _cursorIndexOfLiveAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "liveAppType");
      final int _cursorIndexOfStandByImage = CursorUtil.getColumnIndexOrThrow(_cursor, "standByImage");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDisplayCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCategoryId");
      final int _cursorIndexOfParentLiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLiveId");
      final int _cursorIndexOfRestoreRehearsalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "restoreRehearsalInfo");
      // The list is sized to the cursor's row count, so filling it with `add` does not need to
      // grow the array.
      final List<LiveEntity> _result = new ArrayList<LiveEntity>(_cursor.getCount());
      // The cursor starts before the first row, so `moveToNext` visits each row exactly once and
      // stops after the last. An empty cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final LiveEntity _item;
        // A new entity is built for each row, so list elements never share state.
        _item = new LiveEntity();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpPhase;
        if (_cursor.isNull(_cursorIndexOfPhase)) {
          _tmpPhase = null;
        } else {
          _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
        }
        _item.setPhase(_tmpPhase);
        final String _tmpPublishUrl;
        if (_cursor.isNull(_cursorIndexOfPublishUrl)) {
          _tmpPublishUrl = null;
        } else {
          _tmpPublishUrl = _cursor.getString(_cursorIndexOfPublishUrl);
        }
        _item.setPublishUrl(_tmpPublishUrl);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final int _tmpCameraMode;
        _tmpCameraMode = _cursor.getInt(_cursorIndexOfCameraMode);
        _item.setCameraMode(_tmpCameraMode);
        final boolean _tmpIsMicOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMicOn);
        _tmpIsMicOn = _tmp != 0;
        _item.setMicOn(_tmpIsMicOn);
        final boolean _tmpIsFrontCameraReverse;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFrontCameraReverse);
        _tmpIsFrontCameraReverse = _tmp_1 != 0;
        _item.setFrontCameraReverse(_tmpIsFrontCameraReverse);
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        // Row decoding here mirrors `getLiveInfo` step for step. A change to one column mapping
        // has to be made in both methods and in `bind`.
        _item.setSaveDate(__liveTypeConverter.dateFromJson(_tmpSaveDate));
        final int _tmpBroadcastId;
        _tmpBroadcastId = _cursor.getInt(_cursorIndexOfBroadcastId);
        _item.setBroadcastId(_tmpBroadcastId);
        final String _tmpBroadcastStatus;
        if (_cursor.isNull(_cursorIndexOfBroadcastStatus)) {
          _tmpBroadcastStatus = null;
        } else {
          _tmpBroadcastStatus = _cursor.getString(_cursorIndexOfBroadcastStatus);
        }
        _item.setBroadcastStatus(__liveTypeConverter.liveStatusFromJson(_tmpBroadcastStatus));
        final String _tmpProductList;
        if (_cursor.isNull(_cursorIndexOfProductList)) {
          _tmpProductList = null;
        } else {
          _tmpProductList = _cursor.getString(_cursorIndexOfProductList);
        }
        // As in the single-row read, the product list comes from the `tagList` column.
        _item.setProductList(__liveTypeConverter.liveShoppingProductResultFromJson(_tmpProductList));
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(__liveTypeConverter.dateFromJson(_tmpStartDate));
        final boolean _tmpIsPreSetting;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPreSetting);
        _tmpIsPreSetting = _tmp_4 != 0;
        _item.setPreSetting(_tmpIsPreSetting);
        final String _tmpBroadcastEndUrl;
        if (_cursor.isNull(_cursorIndexOfBroadcastEndUrl)) {
          _tmpBroadcastEndUrl = null;
        } else {
          _tmpBroadcastEndUrl = _cursor.getString(_cursorIndexOfBroadcastEndUrl);
        }
        _item.setBroadcastEndUrl(_tmpBroadcastEndUrl);
        final String _tmpBroadcastReplayEndUrl;
        if (_cursor.isNull(_cursorIndexOfBroadcastReplayEndUrl)) {
          _tmpBroadcastReplayEndUrl = null;
        } else {
          _tmpBroadcastReplayEndUrl = _cursor.getString(_cursorIndexOfBroadcastReplayEndUrl);
        }
        _item.setBroadcastReplayEndUrl(_tmpBroadcastReplayEndUrl);
        final float _tmpCameraScaleThumbPosition;
        _tmpCameraScaleThumbPosition = _cursor.getFloat(_cursorIndexOfCameraScaleThumbPosition);
        _item.setCameraScaleThumbPosition(_tmpCameraScaleThumbPosition);
        final boolean _tmpReplaySave;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfReplaySave);
        _tmpReplaySave = _tmp_5 != 0;
        _item.setReplaySave(_tmpReplaySave);
        final String _tmpLiveTab;
        if (_cursor.isNull(_cursorIndexOfLiveTab)) {
          _tmpLiveTab = null;
        } else {
          _tmpLiveTab = _cursor.getString(_cursorIndexOfLiveTab);
        }
        // Live tab text is decoded by `liveTabFromJson`, the partner of `liveTabToJson` used on
        // insert.
        _item.setLiveTab(__liveTypeConverter.liveTabFromJson(_tmpLiveTab));
        final long _tmpStreamSeq;
        _tmpStreamSeq = _cursor.getLong(_cursorIndexOfStreamSeq);
        _item.setStreamSeq(_tmpStreamSeq);
        final String _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        }
        _item.setResolution(__liveTypeConverter.resolutionFromJson(_tmpResolution));
        final String _tmpLiveConfig;
        if (_cursor.isNull(_cursorIndexOfLiveConfig)) {
          _tmpLiveConfig = null;
        } else {
          _tmpLiveConfig = _cursor.getString(_cursorIndexOfLiveConfig);
        }
        _item.setLiveConfig(__liveTypeConverter.liveConfigFromJson(_tmpLiveConfig));
        final String _tmpLiveAppType;
        if (_cursor.isNull(_cursorIndexOfLiveAppType)) {
          _tmpLiveAppType = null;
        } else {
          _tmpLiveAppType = _cursor.getString(_cursorIndexOfLiveAppType);
        }
        // The same `liveAppTypeTypeFromJson` decoder is used here as in `getLiveInfo`.
        _item.setLiveAppType(__liveTypeConverter.liveAppTypeTypeFromJson(_tmpLiveAppType));
        final String _tmpStandByImage;
        if (_cursor.isNull(_cursorIndexOfStandByImage)) {
          _tmpStandByImage = null;
        } else {
          _tmpStandByImage = _cursor.getString(_cursorIndexOfStandByImage);
        }
        _item.setStandByImage(_tmpStandByImage);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final Long _tmpDisplayCategoryId;
        if (_cursor.isNull(_cursorIndexOfDisplayCategoryId)) {
          _tmpDisplayCategoryId = null;
        } else {
          _tmpDisplayCategoryId = _cursor.getLong(_cursorIndexOfDisplayCategoryId);
        }
        // Boxed so NULL stays null; `getLong` is reached only for a non-NULL column.
        _item.setDisplayCategoryId(_tmpDisplayCategoryId);
        final Integer _tmpParentLiveId;
        if (_cursor.isNull(_cursorIndexOfParentLiveId)) {
          _tmpParentLiveId = null;
        } else {
          _tmpParentLiveId = _cursor.getInt(_cursorIndexOfParentLiveId);
        }
        // The parent id is read as an int and boxed; NULL stays null.
        _item.setParentLiveId(_tmpParentLiveId);
        final String _tmpRestoreRehearsalInfo;
        if (_cursor.isNull(_cursorIndexOfRestoreRehearsalInfo)) {
          _tmpRestoreRehearsalInfo = null;
        } else {
          _tmpRestoreRehearsalInfo = _cursor.getString(_cursorIndexOfRestoreRehearsalInfo);
        }
        _item.setRestoreRehearsalInfo(__liveTypeConverter.restoreRehearsalInfoFromJson(_tmpRestoreRehearsalInfo));
        // A row is added only after all 27 fields are set, so a converter exception leaves the
        // partly built item out of the list and the method throws.
        _result.add(_item);
      }
      // When the loop never runs, an empty list is returned.
      return _result;
    } finally {
      // Cleanup matches the single-row query: the cursor is closed and the pooled statement
      // returned whether or not decoding succeeded.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, since this DAO creates its LiveTypeConverter in a field initializer
    // instead of receiving one from outside.
    return Collections.emptyList();
  }
}

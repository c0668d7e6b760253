/*
 * Reads and writes LiveCameraAdjustInfo rows. Both methods block, and the database builder does
 * not allow main-thread queries, so callers must run them off the main thread.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo

@Dao
interface LiveCameraAdjustDao {
    /**
     * Returns null when no row has the key, for example before the first insert.
     */
    @Query("SELECT * FROM table_live_camera_adjust WHERE infoKey = :key")
    fun getCameraAdjustInfo(key: Int = LiveCameraAdjustInfo.KEY_VALUE): LiveCameraAdjustInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: LiveCameraAdjustInfo)
}

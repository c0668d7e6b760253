/*
 * Declares the Room queries over table_broadcast_info, where rows are looked up by id and always
 * filtered by phase; Room generates the implementation.
 */
package com.navercorp.android.selective.live.model.live.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface LiveInfoDao {
    /**
     * Returns every row whose phase equals the argument, so an unmatched phase gives an empty
     * list.
     */
    @Query("SELECT * FROM table_broadcast_info WHERE phase = :phase")
    fun getAllLiveInfo(phase: String): List<LiveEntity>?

    @Query("SELECT * FROM table_broadcast_info WHERE id = :id AND phase = :phase")
    fun getLiveInfo(id: String, phase: String): LiveEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: LiveEntity)

    /**
     * Room deletes by primary key, so only that field of data must match a stored row.
     */
    @Delete
    fun delete(data: LiveEntity)
}

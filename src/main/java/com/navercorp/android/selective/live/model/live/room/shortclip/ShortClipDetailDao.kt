/*
 * Room access to cached short clip details, one row per id: look up a row by id, write a row so it
 * replaces any row with the same id, or delete a row by id.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ShortClipDetailDao {

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM table_short_clip_detail WHERE id = :id")
    fun getShortClipDetailData(id: String): ShortClipDetailEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: ShortClipDetailEntity)

    /**
     * Deleting an id with no row changes nothing.
     */
    @Query("DELETE FROM table_short_clip_detail WHERE id = :id")
    fun delete(id: String)
}

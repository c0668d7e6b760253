/*
 * Looks up, adds and changes cached effect data for one category in one build flavor. Unlike the
 * color filter DAO, callers must pass both key values.
 */
package com.navercorp.android.selective.live.model.live.room.effect

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType

@Dao
interface LiveEffectDao {
    @Query("SELECT * FROM table_live_effect WHERE categoryId = :categoryId AND phase = :phase")
    fun getLiveEffectEntity(
        categoryId: LiveEffectCategoryType,
        phase: String,
    ): LiveEffectEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: LiveEffectEntity)

    /**
     * Rows are matched on categoryId and phase. If no row matches, nothing is written, so only
     * insert creates rows.
     */
    @Update
    fun update(data: LiveEffectEntity)
}

/*
 * Reads and writes one recently applied color filter row per broadcaster and build flavor. The
 * query's default arguments match the entity's defaults, so a call with no arguments looks up the
 * row that a no-argument entity is saved under.
 */
package com.navercorp.android.selective.live.model.live.room.colorfilter

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager

@Dao
interface LiveRecentlyAppliedColorFilterDao {
    /**
     * Returns null when no row exists for the id and phase pair, including right after the version
     * 2 migration empties the table.
     */
    @Query("SELECT * FROM table_live_recently_applied_color_filter WHERE id = :id AND phase = :phase")
    fun getLiveColorFilterEntity(
        id: String = LiveConfigManager.broadcasterId,
        phase: String = BuildHelper.getFlavor().name
    ): LiveRecentlyAppliedColorFilterEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: LiveRecentlyAppliedColorFilterEntity)
}

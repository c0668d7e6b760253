/*
 * Gives access to the favorite-effect table through an observable list query, an upsert, a
 * single-row delete and a full clear.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LiveFavoriteEffectDao {
    /**
     * Puts favorites first, and within each group lists the most recently selected entries first.
     * The LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM table_live_favorite_effect ORDER BY isFavorite DESC, selectTime DESC")
    fun getFavoriteEffectList(): LiveData<List<LiveFavoriteEffectEntity>>

    /**
     * Because itemId is the primary key, inserting an existing itemId replaces that entry. For
     * example, this refreshes its selectTime or isFavorite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: LiveFavoriteEffectEntity)

    @Delete
    fun delete(data: LiveFavoriteEffectEntity)

    @Query("DELETE FROM table_live_favorite_effect")
    fun deleteAll()
}

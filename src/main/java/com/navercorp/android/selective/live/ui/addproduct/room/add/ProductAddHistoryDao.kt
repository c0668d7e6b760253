/*
 * Room data-access interface that saves product-add history rows and reads one back by the pair of
 * id and phase.
 */
package com.navercorp.android.selective.live.ui.addproduct.room.add

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity

@Dao
interface ProductAddHistoryDao {
    /**
     * A new row that clashes with a stored row on a unique constraint replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: ProductAddHistoryEntity)

    /**
     * Returns null when no row matches both values.
     */
    @Query("SELECT * FROM tag_add_history_table WHERE id = :id AND phase = :phase")
    fun getProductHistoryData(id: String, phase: String): ProductAddHistoryEntity?
}

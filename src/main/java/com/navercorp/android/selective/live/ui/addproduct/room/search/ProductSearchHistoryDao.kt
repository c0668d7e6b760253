/*
 * Room data-access interface that saves product search history rows and reads one back by its id.
 */
package com.navercorp.android.selective.live.ui.addproduct.room.search

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity

@Dao
interface ProductSearchHistoryDao {
    /**
     * A new row that clashes with a stored row on a unique constraint replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: ProductSearchHistoryEntity)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM search_history_table WHERE id = :id")
    fun getProductSearchHistory(id: String): ProductSearchHistoryEntity?
}

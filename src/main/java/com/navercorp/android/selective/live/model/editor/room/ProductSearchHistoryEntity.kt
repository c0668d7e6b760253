/*
 * Room row keyed by id alone, holding a list of strings that ProductRoomDbConverter stores in one
 * history column; unlike the add-history table, phase is not part of the key.
 */
package com.navercorp.android.selective.live.model.editor.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDbConverter

import java.util.ArrayList

@Entity(tableName = "search_history_table")
data class ProductSearchHistoryEntity(
    @PrimaryKey
    @ColumnInfo(name ="id")
    val id: String,

    @TypeConverters(ProductRoomDbConverter::class)
    @ColumnInfo(name = "history")
    val history: ArrayList<String>
)

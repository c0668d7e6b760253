/*
 * Stores one Room row per id and phase that holds added products, newest first, and turns them
 * into a display list framed by header and bottom items. The display list is built once and
 * cached, so later add() calls don't change it.
 */
package com.navercorp.android.selective.live.model.editor.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.tools.extension.removeRange
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryBottomResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryEmptyResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryHeaderResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDbConverter

import java.util.ArrayList

@Entity(tableName = "tag_add_history_table", primaryKeys = ["id", "phase"])
data class ProductAddHistoryEntity (
    @ColumnInfo(name ="id")
    val id: String,

    @TypeConverters(ProductRoomDbConverter::class)
    @ColumnInfo(name = "history")
    val history: ArrayList<ProductResult>,

    @ColumnInfo(name = "phase")
    val phase: String
) {
    /**
     * Room does not persist this field. It is filled on the first getSortedHistory call and is
     * never cleared here.
     */
    @Ignore
    private var sortedHistory: ArrayList<ProductAddHistoryResult>? = null

    companion object {
        private const val MAX_HISTORY_PRODUCT_COUNT = 100
    }

    /**
     * Moves a product to the front. For a LiveShoppingProductResult, an earlier entry with the
     * same key is dropped first; other types are never deduplicated.
     */
    fun add(productResult: ProductResult) {
        for (result in history) {
            if (result is LiveShoppingProductResult &&
                productResult is LiveShoppingProductResult &&
                result.key == productResult.key
            ) {
                // Breaking right after the removal stops the loop before its iterator advances
                // over the changed list.
                history.remove(result)
                break
            }
        }

        history.add(0, productResult)
    }

    /**
     * Room history 를 화면에 쓰일 list 형태로 바꾼다.
     * */
    fun getSortedHistory(isEmptySmartStoreInfo: Boolean): ArrayList<ProductAddHistoryResult> {
        // A cached list is returned as is, whatever isEmptySmartStoreInfo is on this call.
        if (sortedHistory != null) {
            return sortedHistory!!
        } else {
            sortedHistory = ArrayList()
        }

        if (history.isEmpty()) {
            if (!isEmptySmartStoreInfo) {
                sortedHistory!!.add(ProductAddHistoryHeaderResult())
                sortedHistory!!.add(ProductAddHistoryEmptyResult())
                sortedHistory!!.add(ProductAddHistoryBottomResult())
            }
            return sortedHistory!!
        } else {
            sortedHistory!!.add(ProductAddHistoryHeaderResult())

            // Called on history itself, from index MAX_HISTORY_PRODUCT_COUNT (100) to the last
            // index.
            history.removeRange(MAX_HISTORY_PRODUCT_COUNT, history.size - 1)

            for (result in history) {
                // Every stored ProductResult must also be a ProductAddHistoryResult, or this cast
                // throws.
                sortedHistory!!.add(result as ProductAddHistoryResult)
            }

            sortedHistory!!.add(ProductAddHistoryBottomResult())
            return sortedHistory!!
        }
    }
}

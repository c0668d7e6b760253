/*
 * Handles a selection toggle on one normal product row. When nothing is selected yet, it first
 * scrolls the list toward the row. It then reports the check state, the indexed product and
 * isSelectable to onClickItemSelected. The scroll runs in a launched coroutine, so the callback
 * runs without waiting for the scroll to finish.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

import kotlin.collections.IndexedValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NormalProductSelectionHandler(
    private val selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val coroutineScope: CoroutineScope,
    private val onClickItemSelected: (Boolean, IndexedValue<LiveShoppingProductResult>, Boolean) -> Unit,
    private val normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val index: Int,
    private val isSelectable: Boolean,
    private val listState: LazyListState,
    private val normalScrollItemCount: Int
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        // The check reads selectedItems before the callback runs, so only the first selection from
        // an empty state scrolls.
        if (selectedItems.isEmpty()) {
            coroutineScope.launch {
                // The target is normalScrollItemCount plus index, so 3 + 2 gives item 5, and the
                // offset is 48 dp in pixels, negated.
                listState.scrollToItem(
                    normalScrollItemCount + index,
                    -ResourceUtils.dpToPx(48)
                )
            }
        }
        onClickItemSelected(
            isSelected,
            normalIndexedProducts[index],
            isSelectable
        )
    }
}

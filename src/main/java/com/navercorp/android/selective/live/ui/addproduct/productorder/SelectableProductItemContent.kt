/*
 * Renders one product row from representIndexedProducts as a composable lazy item. The row is
 * marked selected when selectedItems holds an equal indexed value. On a toggle, it scrolls the
 * list first if nothing was selected yet, then forwards the check state, the indexed product and
 * isSelectable to onClickItemSelected. It follows the same flow as the normal-product handler, but
 * it scrolls with a fixed lead of one item instead of a passed count.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.ProductOrderItem

import kotlin.collections.IndexedValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectableProductItemContent(
    private val selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val isSelectable: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onClickItemSelected: (isSelected: Boolean, item: IndexedValue<LiveShoppingProductResult>, isModifiable: Boolean) -> Unit,
    private val listState: LazyListState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // contains uses equality, so an entry with the same product but a different index does not
        // count as selected.
        val isSelected = selectedItems.contains(representIndexedProducts[index])
        val item = representIndexedProducts[index].value
        // Checkboxes appear only with two or more products, so a lone product shows none.
        val hasMultipleProduct = representIndexedProducts.size > 1
        ProductOrderItem(
            isSelectable = isSelectable,
            isSelected = isSelected,
            checkBoxVisibility = hasMultipleProduct,
            onItemSelected = { isChecked ->
                if (selectedItems.isEmpty()) {
                    coroutineScope.launch {
                        // index + 1 makes index 0 target list item 1, and the offset is 48 dp
                        // converted to pixels, negated.
                        listState.scrollToItem(
                            index + 1,
                            -ResourceUtils.dpToPx(48)
                        )
                    }
                }
                onClickItemSelected(
                    isChecked,
                    representIndexedProducts[index],
                    isSelectable
                )
            },
            product = item
        )
    }
}

/*
 * Renders one row of a lazy list of normal products for ordering, and the class itself serves as
 * that row's composable content. A row whose index equals the product count becomes a spacer while
 * any item is selected. Any other row shows its product with its selection state and a click
 * handler. The handler receives the same shared snapshot lists, scroll state and scope, plus the
 * row index.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.ProductOrderItem

import kotlin.collections.IndexedValue

import kotlinx.coroutines.CoroutineScope

/**
 * Callers may pass indices from zero up to the product count, but the count itself only while
 * selectedItems is non-empty; otherwise the lookups below throw.
 */
internal class RepresentProductListOrderItems(
    private val selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val isSelectable: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onClickItemSelected: (Boolean, IndexedValue<LiveShoppingProductResult>, Boolean) -> Unit,
    private val listState: LazyListState,
    private val normalScrollItemCount: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The slot right after the last normal product is a spacer while anything is selected
        if (selectedItems.isNotEmpty() && index == normalIndexedProducts.size) {
            ProductOrderItemSpacer()
            return
        }

        // IndexedValue equality compares both index and value, so a product counts as selected
        // only under its own index.
        val isSelected = selectedItems.contains(normalIndexedProducts[index])
        val product = normalIndexedProducts[index].value
        // With a single product this is false and the checkbox is hidden; two or more show it.
        val expanded = normalIndexedProducts.size > 1

        // Each row gets its own handler bound to its index; the spacer row gets none.
        ProductOrderItem(
            isSelectable = isSelectable,
            isSelected = isSelected,
            checkBoxVisibility = expanded,
            onItemSelected = NormalProductSelectionHandler(
                selectedItems = selectedItems,
                normalIndexedProducts = normalIndexedProducts,
                isSelectable = isSelectable,
                coroutineScope = coroutineScope,
                onClickItemSelected = onClickItemSelected,
                index = index,
                listState = listState,
                normalScrollItemCount = normalScrollItemCount
            ),
            product = product,
        )
    }
}

/*
 * Renders the header row of a product section as a composable lazy-item lambda, picking the main
 * or other title by isMain. A tap on unselect logs a click event through LiveCyneMex before
 * calling onClickUnselect. The unselect button shows only when some selected item also appears in
 * normalIndexedProducts. Both lists are snapshot state, so reading them here lets recomposition
 * update the button.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

import kotlin.collections.IndexedValue

internal class ProductListHeaderContent(
    private val isSelectable: Boolean,
    private val isMain: Boolean,
    private val onClickUnselect: () -> Unit,
    private val selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    private val normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ProductListHeaderItem(
            isSelectable = isSelectable,
            title = stringResource(if (isMain) R.string.live_order_product_header_normal_title else R.string.live_order_product_header_other_title),
            onClickUnselect = {
                LiveCyneMex.requestClick(
                    LiveAceEvent.BROADCAST_LIST_CHANGE_SC
                )
                onClickUnselect()
            },
            showUnselectBtn = run {
                // IndexedValue equality needs both the index and the product to match. The nested
                // scan makes up to selected × normal comparisons, so 3 selected and 10 normal
                // items give 30.
                selectedItems.any { selectedItem ->
                    normalIndexedProducts.any { normalItem -> normalItem == selectedItem }
                }
            }
        )

    }
}

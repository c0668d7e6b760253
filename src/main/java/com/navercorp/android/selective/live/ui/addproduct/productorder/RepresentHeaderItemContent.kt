/*
 * Builds the header item for the represent product section. The unselect button shows only while
 * at least one selected item also appears in the represent list. Because IndexedValue is a data
 * class, == matches only when both the index and the product are equal. A click on the button goes
 * through RepresentUnselectAction.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

internal fun representHeaderItemContent(
    isSelectable: Boolean,
    onClickUnselect: () -> Unit,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
): @Composable LazyItemScope.() -> Unit = {
    ProductListHeaderItem(
        isSelectable = isSelectable,
        title = stringResource(
            id = R.string.live_order_product_header_represent_title
        ),
        onClickUnselect = remember(onClickUnselect) {
            // remember keyed on onClickUnselect keeps one action instance across recompositions,
            // and creates a new one only when the callback changes.
            RepresentUnselectAction(
                onClickUnselect = onClickUnselect
            )
        },
        showUnselectBtn = selectedItems.any { indexedProduct ->
            representIndexedProducts.any { it == indexedProduct }
        },
    )
}

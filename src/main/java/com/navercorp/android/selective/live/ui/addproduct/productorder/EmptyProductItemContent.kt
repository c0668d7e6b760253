/*
 * Draws one row of an empty product section as a composable lazy-item lambda that takes the row
 * index.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.navercorp.android.selective.live.R

internal class EmptyProductItemContent(
    private val isSelectable: Boolean,
    private val isMain: Boolean
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Index 1 gives a spacer, and every other index, such as 0 or 2, shows the empty item with
        // the main or other text.
        if (index == 1) {
            ProductOrderItemSpacer()
        } else {
            ProductListEmptyItem(
                isSelectable = isSelectable,
                text = stringResource(if (isMain) R.string.live_order_product_normal_empty else R.string.live_order_product_other_empty)
            )
        }
    }
}

/*
 * Builds the lazy-list item lambda for the empty represent section, which shows a fixed string
 * resource and ignores its Int argument.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.navercorp.android.selective.live.R

internal fun representEmptyItemContent(
    isSelectable: Boolean
): @Composable LazyItemScope.(Int) -> Unit = {
    ProductListEmptyItem(
        isSelectable = isSelectable,
        text = stringResource(
            id = R.string.live_order_product_represent_empty
        ),
    )
}

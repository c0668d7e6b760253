/*
 * Converts a recommended-product component into list items. When isLabel is true, the result holds
 * a single label item made from label, with a null label treated as an empty list. When it is
 * false, each entry in recommendProducts becomes one product item bound to the given onClick, and
 * a null list gives an empty result.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendProductItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendProductLabelItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerComponentProductResult(
    val label: List<ShoppingLiveViewerContentsTextResult>?,
    val recommendProducts: List<ShoppingLiveViewerRecommendProductResult>?
): IShoppingLiveViewerComponentResult {
    override fun convertToShoppingLiveViewerItems(
        isLabel: Boolean,
        onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?
    ): List<ShoppingLiveViewerItem<*>> {
        return mutableListOf<ShoppingLiveViewerItem<*>>().also { shoppingLiveViewerItem ->
            if (isLabel) {
                shoppingLiveViewerItem.add(
                    ShoppingLiveViewerRecommendProductLabelItem(label ?: listOf())
                )
            } else {
                // Products are added in the order they arrive, and a label item is never mixed
                // into this branch, so a caller needs both calls to get the label and the
                // products.
                recommendProducts?.forEach {
                    shoppingLiveViewerItem.add(
                        ShoppingLiveViewerRecommendProductItem(it, onClick)
                    )
                }
            }
        }
    }
}

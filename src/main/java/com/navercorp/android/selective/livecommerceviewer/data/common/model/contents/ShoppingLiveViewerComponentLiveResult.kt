/*
 * Turns a recommended-broadcast component into list items. With isLabel set, it yields exactly one
 * label item built from label, using an empty list when label is null. Otherwise it yields one
 * broadcast item per entry in recommendBroadcasts, each sharing the same onClick, or an empty list
 * when recommendBroadcasts is null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendLiveLabelItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerComponentLiveResult(
    val label: List<ShoppingLiveViewerContentsTextResult>?,
    val recommendBroadcasts: List<ShoppingLiveViewerRecommendLiveResult>?
): IShoppingLiveViewerComponentResult {
    override fun convertToShoppingLiveViewerItems(
        isLabel: Boolean,
        onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?
    ): List<ShoppingLiveViewerItem<*>> {
        return mutableListOf<ShoppingLiveViewerItem<*>>().also { shoppingLiveViewerItem ->
            if (isLabel) {
                shoppingLiveViewerItem.add(
                    ShoppingLiveViewerRecommendLiveLabelItem(label ?: listOf())
                )
            } else {
                // Label and broadcast items never share one result, so getting both takes two
                // calls; for two broadcasts this branch returns two items in source order.
                recommendBroadcasts?.forEach {
                    shoppingLiveViewerItem.add(
                        ShoppingLiveViewerRecommendLiveItem(it, onClick)
                    )
                }
            }
        }
    }
}

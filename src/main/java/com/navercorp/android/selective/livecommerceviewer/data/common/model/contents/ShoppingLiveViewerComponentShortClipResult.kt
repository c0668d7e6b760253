/*
 * Converts a recommended short-clip component into list items. With isLabel true, the result is
 * one label item built from label, or from an empty list when label is null. Otherwise every entry
 * in recommendShortclips becomes one short-clip item that carries onClick, and a null list leaves
 * the result empty.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendShortClipLabelItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerComponentShortClipResult(
    val label: List<ShoppingLiveViewerContentsTextResult>?,
    val recommendShortclips: List<ShoppingLiveViewerRecommendShortClipResult>?
): IShoppingLiveViewerComponentResult {
    override fun convertToShoppingLiveViewerItems(
        isLabel: Boolean,
        onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?
    ): List<ShoppingLiveViewerItem<*>> {
        return mutableListOf<ShoppingLiveViewerItem<*>>().also { shoppingLiveViewerItem ->
            if (isLabel) {
                shoppingLiveViewerItem.add(
                    ShoppingLiveViewerRecommendShortClipLabelItem(label ?: listOf())
                )
            } else {
                // This branch keeps the order of the source list and never adds a label item, so
                // three clips produce exactly three items.
                recommendShortclips?.forEach {
                    shoppingLiveViewerItem.add(
                        ShoppingLiveViewerRecommendShortClipItem(it, onClick)
                    )
                }
            }
        }
    }
}

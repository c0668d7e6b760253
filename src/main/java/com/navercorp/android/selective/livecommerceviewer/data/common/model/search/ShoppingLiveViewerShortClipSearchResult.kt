/*
 * Wraps the short clip list of a search response and maps each clip, in order, to a list item. All
 * items share one click callback. A null wrapper or a null list gives an empty list.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchShortClipItem

data class ShoppingLiveViewerShortClipSearchResult(
    /**
     * 숏클립 리스트
     */
    val shortclips: ShoppingLiveViewerSearchShortClipListResult?
) {

    fun convertToShoppingLiveViewerItems(
        onClick: (ShoppingLiveViewerItem<*>) -> Unit
    ): List<ShoppingLiveViewerItem<*>> = shortclips?.list?.map {
        // No entry is filtered out, so the output has the same size and order as the source list.
        ShoppingLiveViewerSearchShortClipItem(
            result = it,
            onClickItem = onClick
        )
    } ?: listOf()
}

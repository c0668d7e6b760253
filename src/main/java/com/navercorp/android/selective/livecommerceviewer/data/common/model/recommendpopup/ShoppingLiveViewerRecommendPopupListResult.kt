/*
 * Holds a recommend popup response made of two labels, a nullable broadcast list and a next key.
 * It checks whether the response is valid and turns each broadcast into a
 * ShoppingLiveViewerRecommendPopupItem that shares one click callback.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerRecommendPopupListResult(
        val label: String?,
        val subLabel: String?,
        val recommendPopupBroadcasts: List<ShoppingLiveViewerRecommendPopupResult>?,
        val nextKey: String?,
) {
    fun isValid(): Boolean {
        // Exactly four broadcasts are required: for a null list, null == 4 is false, and lists of
        // three or five also fail.
        return label.isNotNullOrBlank() && subLabel.isNotNullOrBlank() && recommendPopupBroadcasts?.size == 4
    }

    fun convertToShoppingLiveViewerItems(onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)): List<ShoppingLiveViewerItem<*>> {
        // A null broadcast list gives an empty list instead of null, and items keep the
        // broadcasts' order.
        return recommendPopupBroadcasts?.map {
            ShoppingLiveViewerRecommendPopupItem(
                it,
                onClick
            )
        }.orEmpty()
    }
}

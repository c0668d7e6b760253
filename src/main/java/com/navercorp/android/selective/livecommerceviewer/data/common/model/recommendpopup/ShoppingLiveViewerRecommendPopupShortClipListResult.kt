/*
 * Models a recommendation popup's short-clip list with labels and a paging key, validates it, and
 * maps its clips into recycler items that share one click callback.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerRecommendPopupShortClipListResult(
    val label: String?,
    val subLabel: String?,
    val recommendPopupShortclips: List<ShoppingLiveViewerRecommendPopupShortClipResult>?,
    val nextKey: String?,
) {
    fun isValid(): Boolean {
        // Needs both labels non-blank and exactly four clips; a null list compares null with 4 and
        // fails, as do three or five clips.
        if (!label.isNotNullOrBlank() ||
            !subLabel.isNotNullOrBlank() ||
            recommendPopupShortclips?.size != 4
        ) {
            return false
        }
        return true
    }

    fun convertToShoppingLiveViewerItems(
        onClick: (ShoppingLiveViewerItem<*>, IntArray) -> Unit,
    ): List<ShoppingLiveViewerItem<*>> {
        // A null clip list gives an empty list, not null.
        return recommendPopupShortclips?.map {
            ShoppingLiveViewerRecommendPopupShortClipItem(it, onClick)
        } ?: emptyList()
    }
}

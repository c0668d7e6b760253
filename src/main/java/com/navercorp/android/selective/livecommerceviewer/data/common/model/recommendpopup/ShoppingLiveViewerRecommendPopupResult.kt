/*
 * Describes one recommended broadcast, with every field nullable. A valid list result holds
 * exactly four of these.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

data class ShoppingLiveViewerRecommendPopupResult(
        val broadcastId: Long?,
        val status: ShoppingLiveStatus?,
        val linkUrl: String?,
        val viewerCount: Long?,
        val imageUrl: String?,
        val title: String?,
        val recommendReason: String?,
        val productBridgeUrl: String?,
        val productType: ShoppingLiveProductType?,
        val encore: Boolean?,
) {
    fun isEncore(): Boolean {
        // The isTrue extension turns the nullable encore flag into a plain Boolean for callers.
        return encore.isTrue
    }
}

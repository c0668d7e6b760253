/*
 * Carries one short clip entry of the recommendation popup, which the list result checks by count
 * and wraps into a popup list item.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

/**
 * All properties are nullable, so readers must handle any of them being null.
 */
data class ShoppingLiveViewerRecommendPopupShortClipResult(
    val shortclipId: Long?,
    val status: ShoppingLiveViewerShortClipStatus?,
    val linkUrl: String?,
    val viewerCount: Long?,
    val imageUrl: String?,
    val title: String?,
    val recommendReason: String?,
    val productBridgeUrl: String?,
    val productType: ShoppingLiveProductType?,
)

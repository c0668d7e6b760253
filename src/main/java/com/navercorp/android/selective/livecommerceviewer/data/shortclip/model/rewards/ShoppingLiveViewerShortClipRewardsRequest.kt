package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductType

/**
 * The body of a short clip reward claim: what the viewer did and, for a product action, which
 * product.
 */
data class ShoppingLiveViewerShortClipRewardsRequest(
    val userActionType: ShortClipUserActionType,
    val productKey: String?,
    val productType: ShoppingLiveViewerShortClipProductType?,
)

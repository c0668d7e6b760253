/*
 * Suspends for the flow's lifetime, passing each emitted badge info, null included, straight to
 * the view controller's showHotDealBadge.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectHotDealOrCouponBadgeInfo(
    flow: Flow<ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?>,
    viewController: ShoppingLiveViewerShortClipViewController,
) {
    // collectLatest cancels a block still running when a newer value arrives, so only the newest
    // value is sure to be shown.
    flow.collectLatest {
        viewController.showHotDealBadge(it)
    }
}

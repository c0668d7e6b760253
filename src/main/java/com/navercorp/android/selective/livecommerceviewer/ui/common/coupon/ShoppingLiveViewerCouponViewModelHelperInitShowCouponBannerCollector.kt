/*
 * Maps each Unit signal to one null emission downstream. Before each emission it logs a close
 * event, tagged with the helper's channel name and id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerCollector.kt:
// Collector implementation for init function,
// for initializing ShoppingLiveViewerCouponBannerInfo.
internal class ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerCollector(
    private val delegate: FlowCollector<Nothing?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        Logger.debugLog(
            helper.channelName,
            "${helper.channelId} : closeEvent"
        )

        // Null is the only value a Nothing? collector can accept, so every signal yields exactly
        // one null.
        delegate.emit(null)
    }
}

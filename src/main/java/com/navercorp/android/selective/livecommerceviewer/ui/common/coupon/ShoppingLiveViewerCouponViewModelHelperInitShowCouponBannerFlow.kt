/*
 * Wraps a Unit signal flow as a Flow<Nothing?> that emits null once per signal. It routes each
 * collection through the banner collector, which uses the shared helper for logging.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerFlow.kt:
// Flow implementation for init function,
// for initializing ShoppingLiveViewerCouponBannerInfo.
internal class ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerFlow(
    private val delegate: Flow<Unit>, // Signal
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) : Flow<Nothing?> {
    /**
     * Each collect subscribes to the signal flow again and finishes when it does.
     */
    override suspend fun collect(
        collector: FlowCollector<Nothing?>
    ) = delegate.collect(
        ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerCollector(
            delegate = collector,
            helper = helper
        )
    )
}

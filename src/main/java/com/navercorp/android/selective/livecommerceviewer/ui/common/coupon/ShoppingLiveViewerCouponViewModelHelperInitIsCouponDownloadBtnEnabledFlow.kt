/*
 * Exposes a flow of nullable coupon list results as a Flow<Boolean> by sending each upstream value
 * through the download-button collector. Collection is cold, so each collect call starts a new
 * subscription to the upstream flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitIsCouponDownloadBtnEnabledFlow.kt:
// Flow implementation for init function,
// for initializing ShoppingLiveViewerCouponListResult?.hasIssuableCoupon.
internal class ShoppingLiveViewerCouponViewModelHelperInitIsCouponDownloadBtnEnabledFlow(
    private val delegate: Flow<ShoppingLiveViewerCouponListResult?>
) : Flow<Boolean> {

    /**
     * Emits nothing if the upstream emits nothing, and returns once the upstream completes.
     */
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) = delegate.collect(
        ShoppingLiveViewerCouponViewModelHelperInitIsCouponDownloadBtnEnabledCollector(
            delegate = collector
        )
    )
}

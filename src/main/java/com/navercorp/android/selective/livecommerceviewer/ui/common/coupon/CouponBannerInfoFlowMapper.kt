/*
 * Turns a flow of nullable coupon banner info into a non-null flow. It does this by passing the
 * source through a CouponBannerInfoCollector that wraps the downstream collector and the helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CouponBannerInfoFlowMapper(
    private val source: Flow<ShoppingLiveViewerCouponBannerInfo?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper,
) : Flow<ShoppingLiveViewerCouponBannerInfo> {
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerCouponBannerInfo>) {
        // Each collect call builds its own wrapping collector and collects the source again.
        source.collect(CouponBannerInfoCollector(collector, helper))
    }
}

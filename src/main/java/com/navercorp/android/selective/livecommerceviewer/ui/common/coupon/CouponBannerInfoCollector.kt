package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each non-null banner info on to collector and drops null ones; a banner passed on marks
 * the helper's banner as enabled (as the helper does when it emits a banner).
 */
internal class CouponBannerInfoCollector(
    private val collector: FlowCollector<ShoppingLiveViewerCouponBannerInfo>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper,
) : FlowCollector<ShoppingLiveViewerCouponBannerInfo?> {
    override suspend fun emit(value: ShoppingLiveViewerCouponBannerInfo?) {
        if (value != null) {
            helper.isBannerEnabled = true
            collector.emit(value)
        }
    }
}

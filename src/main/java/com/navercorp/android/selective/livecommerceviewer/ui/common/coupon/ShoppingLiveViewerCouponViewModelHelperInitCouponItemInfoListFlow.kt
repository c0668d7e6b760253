/*
 * Turns a flow of nullable coupon list results into a flow of nullable coupon item info lists.
 * Nothing runs until collect is called. Each collect subscribes to the upstream flow again,
 * through a new item-list collector that shares the same helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitCouponItemInfoListFlow.kt:
// Flow implementation for init function,
// for initializing List<ShoppingLiveViewerCouponItemInfo>.
internal class ShoppingLiveViewerCouponViewModelHelperInitCouponItemInfoListFlow(
    private val delegate: Flow<ShoppingLiveViewerCouponListResult?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) : Flow<List<ShoppingLiveViewerCouponItemInfo>?> {

    /**
     * Returns only when the upstream collection finishes, and exceptions from upstream or
     * downstream propagate out of this call.
     */
    override suspend fun collect(
        collector: FlowCollector<List<ShoppingLiveViewerCouponItemInfo>?>
    ) = delegate.collect(
        ShoppingLiveViewerCouponViewModelHelperInitCouponItemInfoListCollector(
            delegate = collector,
            helper = helper
        )
    )
}

/*
 * Inside a flow builder, collects a flow of (previous, current) coupon-state pairs through
 * CouponOldValueLogger. This collector then receives only the states that directly follow a null
 * state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?>.transformWithOld(
    source: Flow<Pair<Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?, Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?>>,
    helper: ShoppingLiveViewerCouponViewModelHelper,
) {
    source.collect(CouponOldValueLogger(this, helper))
}

/*
 * Maps each coupon list result to its channel id and sends that id downstream. A null result
 * becomes a null id instead of being dropped.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.FlowCollector

internal class CouponChannelIdCollector(
    private val collector: FlowCollector<Long?>,
) : FlowCollector<ShoppingLiveViewerCouponListResult?> {
    override suspend fun emit(value: ShoppingLiveViewerCouponListResult?) {
        collector.emit(value?.channelId)
    }
}

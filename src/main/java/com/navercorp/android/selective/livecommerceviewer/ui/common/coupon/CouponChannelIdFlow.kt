/*
 * Exposes the channel ids of a coupon-result flow as a Flow<Long?>, collecting the source through
 * CouponChannelIdCollector each time this flow is collected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CouponChannelIdFlow(
    private val source: Flow<ShoppingLiveViewerCouponListResult?>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // Nulls pass through, so downstream receives exactly one id or null for each source value.
        source.collect(CouponChannelIdCollector(collector))
    }
}

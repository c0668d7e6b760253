/*
 * Inside a flow builder, emits one Unit for every true value of a Boolean source, using
 * CouponBannerEmitFilter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.transformCouponBanner(
    source: Flow<Boolean>,
) {
    source.collect(CouponBannerEmitFilter(this))
}

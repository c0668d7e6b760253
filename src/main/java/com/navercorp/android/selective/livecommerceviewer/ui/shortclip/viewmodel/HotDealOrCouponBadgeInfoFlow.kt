/*
 * Cold flow: each collect subscribes to source again and passes its values through a
 * HotDealOrCouponBadgeMapCollector that wraps the downstream collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class HotDealOrCouponBadgeInfoFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(HotDealOrCouponBadgeMapCollector(collector))
    }
}

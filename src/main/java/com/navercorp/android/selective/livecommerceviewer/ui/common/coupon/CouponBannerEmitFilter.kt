/*
 * Sends one Unit downstream for each true value and drops each false one, so it acts as a filter
 * and a map in one step.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.flow.FlowCollector

internal class CouponBannerEmitFilter(
    private val collector: FlowCollector<Unit>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(Unit)
        }
    }
}

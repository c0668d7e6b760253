/*
 * Merges several Boolean flows into one badge-visibility flow through combine, which waits until
 * every source has emitted once and then recomputes on each later emission from any source.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class HotDealOrCouponBadgeFlow(
    private val flows: Array<Flow<Boolean>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Visible only when every source is true and coupons are enabled
        combine(*flows) { isVisibleList ->
            isVisibleList.all { it.isTrue() } && ShoppingLiveViewerSdkUiConfigsManager.isCouponEnable()
        }.collect(collector)
    }
}

/*
 * Sends a coupon-issuance request for an id and a list of items to the short-clip API, then emits
 * Unit to report that the call finished.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestCouponsIssuance(
    private val id: Long,
    private val list: List<Any>,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            shortClipApi.requestCouponsIssuance(
                id,
                list.map { it.toString() },
            )
            // Unit is emitted only after the request returns without throwing, so collectors
            // receive a completion signal and no response data.
            collector.emit(Unit)
        }
    }
}

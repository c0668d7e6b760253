/*
 * Fetches the coupon list for the stored id from the short-clip API of the sandbox Retrofit object
 * and hands the single result to a caller-supplied flow collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestCoupons(
    private val id: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<ShoppingLiveViewerCouponListResult>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            // The collector gets exactly one value, and only after the request returns; if the
            // request throws, nothing is emitted and the exception passes to the caller.
            collector.emit(shortClipApi.requestCoupons(id))
        }
    }
}

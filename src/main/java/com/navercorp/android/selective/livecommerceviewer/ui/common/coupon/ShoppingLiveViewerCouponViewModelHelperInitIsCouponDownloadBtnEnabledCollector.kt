/*
 * Reduces each nullable coupon list result to a single Boolean for a download button's enabled
 * state and forwards it downstream, one value per upstream emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitIsCouponDownloadBtnEnabledCollector.kt:
// Collector implementation for init function,
// for initializing ShoppingLiveViewerCouponListResult?.hasIssuableCoupon.
internal class ShoppingLiveViewerCouponViewModelHelperInitIsCouponDownloadBtnEnabledCollector(
    private val delegate: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveViewerCouponListResult?> {
    override suspend fun emit(value: ShoppingLiveViewerCouponListResult?) {
        // hasIssuableCoupon is null whenever the result is null, and isTrue turns that nullable
        // flag into the non-null Boolean that the delegate requires.
        delegate.emit(value?.hasIssuableCoupon.isTrue())
    }
}

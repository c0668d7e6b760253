/*
 * Converts each nullable coupon list result into a nullable list of coupon item infos and passes
 * it to the wrapped collector. Values are handled one at a time, in the order they arrive, and the
 * helper supplies the viewer type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitCouponItemInfoListCollector.kt:
// Collector implementation for init function,
// for initializing List<ShoppingLiveViewerCouponItemInfo>.
internal class ShoppingLiveViewerCouponViewModelHelperInitCouponItemInfoListCollector(
    private val delegate: FlowCollector<List<ShoppingLiveViewerCouponItemInfo>?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) : FlowCollector<ShoppingLiveViewerCouponListResult?> {
    override suspend fun emit(value: ShoppingLiveViewerCouponListResult?) {
        // A null result goes downstream as null, not as an empty list.
        val couponList = value?.run {
            // A null enabledCoupons gives an empty list, and each coupon is paired with the
            // result's channelNickname, or an empty string when it is null.
            enabledCoupons.orEmpty().map { couponInfo ->
                ShoppingLiveViewerCouponItemInfo(
                    couponInfo,
                    channelNickname ?: "",
                    helper.viewerType
                )
            }
        }

        delegate.emit(couponList)
    }
}

/*
 * Hands the given viewer id unchanged to helper.setViewerId, and its parameter type also accepts
 * null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNullLongValue(
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(v: Long?) {
        helper.setViewerId(v)
    }
}

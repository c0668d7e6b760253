/*
 * Passes each Boolean straight to helper.publishCouponsRequest and suspends until that call
 * returns.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNullBoolean(
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(v: Boolean) {
        helper.publishCouponsRequest(v)
    }
}

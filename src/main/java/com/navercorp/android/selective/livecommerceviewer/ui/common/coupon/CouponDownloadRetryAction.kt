package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

/**
 * Can be passed wherever a () -> Unit is expected; each call requests coupons again.
 */
internal class CouponDownloadRetryAction(
    private val helper: ShoppingLiveViewerCouponViewModelHelper,
) : () -> Unit {
    override fun invoke() {
        // Relies on the default argument value.
        helper.refreshCoupons()
    }
}

/*
 * Wraps a single suspending call that passes each Boolean unchanged to helper.publishNetworkState.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatestBoolean(
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(v: Boolean) {
        helper.publishNetworkState(v)
    }
}

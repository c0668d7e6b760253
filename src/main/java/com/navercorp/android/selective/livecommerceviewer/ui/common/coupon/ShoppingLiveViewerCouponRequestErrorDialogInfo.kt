/*
 * Pairs a coupon request failure with the coupon channel result it concerns, which may be null,
 * and one of three error kinds.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponChannelResult

data class ShoppingLiveViewerCouponRequestErrorDialogInfo(
    val couponChannel: ShoppingLiveViewerCouponChannelResult?,
    val error: Error
) {
    /**
     * Each error kind names the condition behind the failure.
     */
    enum class Error(
    ) {
        NAVER_PAY_TERMS_AGREE,
        NEED_SUBSCRIBE,
        INVALID_NAVER_PAY_USER_STATUS
    }
}

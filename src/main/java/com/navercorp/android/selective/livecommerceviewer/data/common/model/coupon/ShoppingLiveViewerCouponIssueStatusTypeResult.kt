package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

/**
 * 다운로드 가능 쿠폰 응답 타입
 */
enum class ShoppingLiveViewerCouponIssueStatusTypeResult {
    /** 미발급 */
    NOT_ISSUE,

    /** 발급 */
    ISSUE,

    /** 발급불가 */
    INVALID;

    /**
     * 발급 여부
     */
    fun isIssued() = this == ISSUE
}

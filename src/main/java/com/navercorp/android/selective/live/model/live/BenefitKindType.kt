package com.navercorp.android.selective.live.model.live

/**
 * Declaration order sets each constant's ordinal.
 */
enum class BenefitKindType {
    COUPON,       // 쿠폰
    POINT         // 포인트 지급
}

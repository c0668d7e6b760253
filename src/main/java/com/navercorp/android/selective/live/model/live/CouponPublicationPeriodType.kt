package com.navercorp.android.selective.live.model.live

/**
 * 발급 기간 (PERIOD : 기간, ISSUE_DATE : 양수받은 날로부터)
 * */
enum class CouponPublicationPeriodType {
    PERIOD,       // 기간
    ISSUE_DATE    // 양수받은 날로부터
}

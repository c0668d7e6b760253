package com.navercorp.android.selective.live.model.live.authority

/**
 * Kind of restriction carried in LivePenaltyResult.banAuthorityType.
 */
enum class LivePenaltyBanAuthorityType {
    PERMANENT, // 영구 제한
    PERIOD, // 일정 기간 제한
    TERMINATION,
}

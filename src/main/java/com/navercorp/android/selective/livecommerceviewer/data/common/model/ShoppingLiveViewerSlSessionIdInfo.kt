package com.navercorp.android.selective.livecommerceviewer.data.common.model

import java.util.Date

/**
 * Sl 세션 ID 값을 저장하기 위한 클래스
 * 이 값은 생성 후 2시간이 지나면 만료되므로, 만료 여부를 체크하기 위한 생성 시각을 보유
 */
data class ShoppingLiveViewerSlSessionIdInfo(
    /* 세션 ID 값 */
    val value: String,
    /* value값이 생성된 시간 (Unix time millisecond) */
    val createdAtMillis: Long
) {
    /**
     * 이 [value]값이 유효한지 여부를 리턴 (value값이 발급 이후 2시간이 지나지 않음)
     */
    fun isValid(): Boolean {
        val created = Date(createdAtMillis).time

        // 2 * 60 * 60 * 1000 is 7,200,000 ms; at exactly two hours the difference is 0, so the ID
        // counts as expired.
        val isExpired = (created + 2 * 60 * 60 * 1000) - Date().time <= 0
        return !isExpired
    }
}

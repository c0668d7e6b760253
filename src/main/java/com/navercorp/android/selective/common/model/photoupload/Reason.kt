package com.navercorp.android.selective.common.model.photoupload

/**
 * Both fields default to empty strings but can still hold null.
 */
data class Reason (
    var code: String? = "", // 에러 코드
    var cause: String? = "" // 에러 원인
)

/*
 * Pairs a nullable session key with nullable PhinfInfo for photo uploads.
 */
package com.navercorp.android.selective.live.model.photoupload

import com.navercorp.android.selective.common.model.PhinfInfo

data class SessionKeyResult(
    val sessionKey: String?,
    val phinfInfo: PhinfInfo?
)

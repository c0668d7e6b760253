/*
 * Carries one penalty: its content type, the kind of ban, and the ban start and end dates as
 * strings.
 */
package com.navercorp.android.selective.live.model.live.authority

data class LivePenaltyResult(
    val contentType: LiveContentType,
    val banAuthorityType: LivePenaltyBanAuthorityType,
    val banAuthorityStartDate: String,
    val banAuthorityEndDate: String,
)

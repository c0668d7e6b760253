/*
 * Carries the same member fields plus an idNo string, each defaulting to zero or empty.
 */
package com.navercorp.android.selective.nmodel.my

data class ChannelResult(
    val memberId: Long = 0,
    val idNo: String = "",
    val profileUrl: String = "",
    val nickname: String = "",
)

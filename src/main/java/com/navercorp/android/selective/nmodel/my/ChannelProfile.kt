/*
 * Holds a member id, profile image URL and nickname, each defaulting to zero or empty.
 */
package com.navercorp.android.selective.nmodel.my

data class ChannelProfile(
    val memberId: Long = 0,
    val profileUrl: String = "",
    val nickname: String = "",
)

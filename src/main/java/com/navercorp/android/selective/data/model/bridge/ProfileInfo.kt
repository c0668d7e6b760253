/*
 * Profile nickname and counts; every field defaults to empty or zero, allowing no-argument
 * construction.
 */
package com.navercorp.android.selective.data.model.bridge

data class ProfileInfo(
    val nickName: String = "",
    val followerCount: Long = 0,
    val allBroadcastCount: Long = 0,
    val prompterCount: Long = 0,
    val beforeOnAirBroadcastCount: Long = 0,
    val replayBroadcastCount: Long = 0,
    val allShortclipCount: Long = 0
)

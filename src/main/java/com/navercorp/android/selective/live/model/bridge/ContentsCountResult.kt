/*
 * Groups five replay, pre-air, broadcast, shortclip and prompter counts; each is nullable and
 * defaults to zero.
 */
package com.navercorp.android.selective.live.model.bridge

data class ContentsCountResult(
    val replayBroadcastCount: Long? = 0L,
    val beforeOnAirBroadcastCount: Long? = 0L,
    val allBroadcastCount: Long? = 0L,
    val allShortclipCount: Long? = 0L,
    val prompterCount: Long? = 0L,
)

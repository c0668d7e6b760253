/*
 * One calendar day's pay amount and view count, held as Long totals.
 */
package com.navercorp.android.selective.data.model.bridge

data class BridgeDailyStat(
    val year: Int,
    val month: Int,
    val day: Int,
    val payAmount: Long,
    val viewCount: Long
)

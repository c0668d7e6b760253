/*
 * Holds one dated graph point; each nullable field defaults to zero rather than null.
 */
package com.navercorp.android.selective.live.model.bridge

data class BridgeGraphInfoItem(
    val year: Long? = 0,
    val month: Long? = 0,
    val day: Long? = 0,
    val payAmount: Long? = 0,
    val viewCount: Long? = 0,
)

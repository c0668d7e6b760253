/*
 * Groups the counts with recent notices keyed by string; both are nullable.
 */
package com.navercorp.android.selective.live.model.live.socket

data class ShoppingLiveExtraResult(
    val extraCount: ExtraCountResult?,
    val recentNotice: Map<String, ShoppingLiveNoticeResult>?,
)

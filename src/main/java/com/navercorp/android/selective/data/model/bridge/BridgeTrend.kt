/*
 * Trend panel state: the Loading singleton, or Content with live and short-clip daily stats.
 */
package com.navercorp.android.selective.data.model.bridge

sealed interface BridgeTrend {
    object Loading : BridgeTrend

    /**
     * If not given, the defaults are no live authority and the short-clip type.
     */
    data class Content(
        val hasLiveAuthority: Boolean = false,
        val type: BridgeTrendType = BridgeTrendType.SHORT_CLIP,
        val liveDailyStats: List<BridgeDailyStat>,
        val shortClipDailyStats: List<BridgeDailyStat>
    ) : BridgeTrend
}

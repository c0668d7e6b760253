/*
 * Turns a graph result into trend content by converting its live-broadcast and short-clip entries
 * into daily stats. Each list is reversed before conversion, and missing numeric fields become
 * zero.
 */
package app.mapper

import com.navercorp.android.selective.data.model.bridge.BridgeDailyStat
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.live.model.Mapper
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfo
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem

class BridgeTrendMapper : Mapper<BridgeGraphInfo, BridgeTrend.Content> {
    override fun map(from: BridgeGraphInfo): BridgeTrend.Content {
        // Both lists are reversed, so the item last in the input comes first in the output; e.g.
        // input days [1, 2, 3] become stats for [3, 2, 1].
        return BridgeTrend.Content(
            liveDailyStats = from.broadcastInfoItems.reversed()
                .map { info ->
                    info.toDailyStat()
                },
            shortClipDailyStats = from.shortClipInfoItems.reversed()
                .map { info ->
                    info.toDailyStat()
                }
        )
    }

    /**
     * Any null field becomes 0, so an entry with no date yields year 0, month 0, day 0 rather than
     * failing.
     */
    private fun BridgeGraphInfoItem.toDailyStat(): BridgeDailyStat {
        return BridgeDailyStat(
            year = year?.toInt() ?: 0,
            month = month?.toInt() ?: 0,
            day = day?.toInt() ?: 0,
            payAmount = payAmount ?: 0,
            viewCount = viewCount ?: 0,
        )
    }
}

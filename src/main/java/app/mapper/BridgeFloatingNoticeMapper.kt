/*
 * Converts lists of notice results into notice models, dropping any entry that lacks a usable
 * title, link or type. Only the list form is supported; mapping a single item throws.
 */
package app.mapper

import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.live.model.Mapper
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult

class BridgeFloatingNoticeMapper : Mapper<BridgeFloatingNoticeResult, BridgeFloatingNotice> {
    override fun map(from: BridgeFloatingNoticeResult): BridgeFloatingNotice {
        // error() throws IllegalStateException, so callers must use mapAll.
        error("Use mapAll() instead")
    }

    /**
     * The filter keeps only items with a non-empty title, a non-empty link and a non-null type, so
     * the !! below cannot fail; the output can be shorter than the input, and an empty input gives
     * an empty list.
     */
    override fun mapAll(from: List<BridgeFloatingNoticeResult>): List<BridgeFloatingNotice> {
        return from.filter { item ->
            item.title.isNullOrEmpty().not() && item.link.isNullOrEmpty().not() && item.type != null
        }.map { item ->
            BridgeFloatingNotice(
                title = item.title!!,
                link = item.link!!,
                type = item.type!!,
            )
        }
    }
}

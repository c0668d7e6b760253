/*
 * Holds replay product lists with a next value and turns their creation times into seconds, both
 * for a lookup and for debug logging.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.product

import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSeconds
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

data class ShoppingLiveViewerReplayProductResult(
    val list: List<ShoppingLiveViewerReplayProductListResult>?,
    val next: Long?
) {
    /**
     * Reads only the final entry, so the result depends on list order; a null or empty list passes
     * null to millisToSeconds.
     */
    fun getReplayLastProductsItemSecond(): Long {
        return list?.lastOrNull()?.createdAtMilli.millisToSeconds()
    }

    fun logDebugAllItemsCreatedSecond() {
        list?.let {
            var itemList = ""
            it.forEach { item ->
                itemList += item.createdAtMilli.millisToSeconds().toString() + " "
            }

            Logger.debugLog("debug_replay_products", "[AllItemCreatedSecond] $itemList")
        }
    }
}

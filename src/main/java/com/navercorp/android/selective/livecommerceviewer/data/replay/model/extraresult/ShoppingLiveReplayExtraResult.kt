/*
 * Holds the optional extra data loaded for a replay broadcast, such as highlight lists, notices,
 * products and a maintenance notice. Every field may be null, so the helper methods answer common
 * checks without caller null handling.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult

data class ShoppingLiveReplayExtraResult(
    val broadcastId: Long?,
    val productIndices: List<ShoppingLiveViewerReplayHighlightResult>?,
    val replayIndices: List<ShoppingLiveViewerReplayHighlightResult>?,
    val replayNotices: ShoppingLiveViewerReplayNoticeListResult?,
    val replayProducts: ShoppingLiveViewerReplayProductResult?,
    val maintenanceNotice: ShoppingLiveViewerReplayMaintenanceNoticeResult?,
) {
    /**
     * Only replayIndices counts here, not productIndices; a null list and an empty list both give
     * false.
     */
    fun hasHighlight(): Boolean = replayIndices.isNullOrEmpty() == false

    fun hasMaintenanceNotice(): Boolean = this.maintenanceNotice != null

    /**
     * Gives null both when no notice is present and when the notice has no message.
     */
    fun getMaintenanceNoticeMessage(): String? = maintenanceNotice?.message
}

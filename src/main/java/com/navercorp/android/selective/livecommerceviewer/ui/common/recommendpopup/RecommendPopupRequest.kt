/*
 * Fetches the recommend popup list as a Flow. It uses the live repository when the request info
 * marks the viewer as live, and the replay repository otherwise.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import kotlinx.coroutines.flow.Flow

internal class RecommendPopupRequest(
    private val info: ShoppingLiveViewerRequestInfo,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val liveId: Long,
    private val key: String
) : suspend () -> Flow<ShoppingLiveViewerRecommendPopupListResult> {
    /**
     * Both branches pass the same live id, key and 2000L third argument, so only the repository
     * differs between live and replay.
     */
    override suspend operator fun invoke() = if (info.isLive) model.liveRepository.requestLiveRecommendPopup(
        liveId, key, 2000L
    )
    else model.replayRepository.requestReplayRecommendPopup(
        liveId, key, 2000L
    )
}

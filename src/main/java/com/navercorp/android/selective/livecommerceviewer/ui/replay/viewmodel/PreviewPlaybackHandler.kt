/*
 * Handles a successful preview playback response. It first logs the request data and whether a
 * playback came back, then forwards preview player info to the view model, unless its data store
 * reports playback disabled or the playback is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class PreviewPlaybackHandler(
    private val requestedData: String,
    private val model: ShoppingLiveViewerReplayViewModel,
) {
    operator fun invoke(response: ShoppingLiveVideoPlayBackResult) {
        val playback = response.playback
        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(성공) : v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > initPlayerForPreview() : " +
                    "\n(1) 요청데이터 : $requestedData " +
                    "\n(2) 응답데이터 : playback == null:${playback == null} " +
                    "\n${model.defaultLogData}"
        )
        // Both conditions must hold: a null playback, or isPlaybackDisabled() returning true,
        // still logs the success line but forwards nothing.
        if (!model.fullDataStore.isPlaybackDisabled() && playback != null) {
            // playUrl is empty and isForPreview is true, so this info is marked as a preview built
            // from the playback object.
            model.forwardPlayerInfo(
                ShoppingLivePlayerInfo(
                    liveId = model.liveId.toString(),
                    playUrl = "",
                    playback = playback,
                    isForPreview = true
                )
            )
        }
    }
}

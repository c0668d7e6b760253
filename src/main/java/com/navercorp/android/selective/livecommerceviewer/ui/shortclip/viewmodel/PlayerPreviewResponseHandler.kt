/*
 * Handles a successful playback-URL response for a short clip preview. It logs the request and
 * response, then builds a short-clip ShoppingLivePlayerInfo and passes it to the view model's
 * startPlayer. The player starts only when the view model's fullDataStore holds data and the
 * response carries a playback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestData is used only in the log message.
 */
internal class PlayerPreviewResponseHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<ShoppingLiveVideoPlayBackResult, Unit> {
    /**
     * Logs the HLS URL response and starts the preview player when a playback URL is present.
     */
    override fun invoke(response: ShoppingLiveVideoPlayBackResult) {
        // Log and start player
        val playBack = response.playback
        // Logging runs before the checks, so responses that start no player are still recorded.
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerShortClipViewModel.TAG,
            "API 응답(성공) : v2/video/hls-url - ${ShoppingLiveViewerShortClipViewModel.TAG} > initPlayerForPreview() : "
                    + "\n(1) 요청데이터 : $requestData "
                    + "\n(2) 응답데이터 : playback == null:${playBack == null} "
                    + "\n${viewModel.getModelText()}"
        )

        // With an empty fullDataStore or a null playback, nothing further happens after the log.
        if ((!viewModel.fullDataStore.isEmpty())) {
            if (playBack != null) {
                // Build player info for the short clip preview
                val playerInfo = ShoppingLivePlayerInfo(
                    liveId = viewModel.liveId.toString(),
                    contentId = "",
                    playback = playBack,
                    isShortClip = true
                )
                // Start Player
                viewModel.startPlayer(playerInfo = playerInfo)
            }
        }
    }

}

/*
 * Relays events from the standby player into the shared player view model. A size change stores
 * the sub-video dimensions, recomputes its scale mode and updates the video size. The first
 * rendered frame emits a latency reset signal, and an error logs the failure, flags the error
 * state and clears the view model's standby player.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayerException
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class StandbyPlayerEventListener(
    private val viewModel: ShoppingLiveViewerPlayerViewModel
) : EventListener {

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        viewModel.subVideoWidth = width
        viewModel.subVideoHeight = height
        // The scale mode is recomputed from the current frame size against the new video size on
        // every size change.
        viewModel.subScaleMode = viewModel.calculateScale(
            "onVideoSizeChanged",
            viewModel.frameWidth,
            viewModel.frameHeight,
            width,
            height
        )

        viewModel.updateVideoSize(width, height)
    }

    override fun onRenderedFirstFrame() {
        viewModel.emitLatencyResetSignal()
    }

    override fun onError(e: PrismPlayerException) {
        // The exception's cause, not the exception itself, is passed as the throwable to log.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerPlayerViewModel.TAG,
            "${ShoppingLiveViewerPlayerViewModel.TAG} > standbyPlayerEventListener > onError > message:${e.message} >${viewModel.getNeloLogString()}",
            e.cause
        )

        viewModel.isErrorState = true

        // Drop the failed standby player
        viewModel.standbyPlayer = null
    }
}

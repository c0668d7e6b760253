/*
 * Connects the player view model's streams to the video view controller while the owner is at
 * least started. Each stream is collected in its own child coroutine, so one slow handler does not
 * hold up the others, and every handler gets the same controller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Suspends until the lifecycle is destroyed. The collectors are cancelled when the owner drops
 * below STARTED and are launched again when it starts.
 */
internal suspend fun LifecycleOwner.initCollectorsOnStarted(controller: ShoppingLiveViewerPrismVideoViewController) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The view model is read again each time the block restarts.
        val playerViewModel = controller.playerViewModel

        launch {
            playerViewModel.playerInfoFlowState.collectLatestNonNull(controller, ::collectPlayerInfoNonNull)
        }

        launch {
            // collectLatest cancels a handler that is still running when a newer standby value
            // arrives, so only the latest value is applied.
            playerViewModel.standbyInfoFlowState.collectLatest { standbyData ->
                controller.initStandbyPlayer(standbyData)
            }
        }

        launch {
            playerViewModel.pipActiveStateFlow.collectLatestNonNull(controller, ::collectPipNonNull)
        }

        launch {
            collectPausePlayer(playerViewModel.pausePlayerFlowState, controller)
        }

        launch {
            playerViewModel.mediaTextFlowState.collectLatest { text ->
                controller.playerManager.setTextTrack(text)
            }
        }

        launch {
            playerViewModel.standbyImageUrlState.collectLatestNonNull(
                controller,
                ::collectStandbyImageUrlNonNull
            )
        }

        launch {
            collectLatencyMode(playerViewModel.latencyModeFlowState, controller)
        }

        launch {
            playerViewModel.playFlowState.collectLatestNonNull(controller, ::collectPlayingNonNull)
        }

        launch {
            playerViewModel.standbySwipeStateFlow.collectLatestNonNull(
                controller,
                ::collectStandbySwipeStateNonNull
            )
        }

        launch {
            // The LiveData is turned into a Flow so it can use the same collection helper as the
            // other streams.
            playerViewModel.standbyResetSignalValue.asFlow().collectLatestNonNull(
                controller,
                ::collectStandbyResetNonNull
            )
        }

        launch {
            playerViewModel.swipeEnabled.collectLatestNonNull(
                controller,
                ::collectSwipeEnabledNonNull
            )
        }
    }
}

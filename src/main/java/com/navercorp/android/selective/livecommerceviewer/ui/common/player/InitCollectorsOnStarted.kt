package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Suspends until the lifecycle is destroyed; the block runs each time the lifecycle reaches
 * STARTED and is cancelled on stop.
 */
suspend fun LifecycleOwner.initCollectorsOnStarted(controller: ShoppingLiveViewerPrismVideoViewController) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Fetched inside the block, so every restart uses what the controller returns at that
        // time.
        val playerViewModel = controller.playerViewModelOf

        // Separate coroutines, since a collect suspends until its flow completes and would block
        // the collectors after it.
        launch {
            playerViewModel.playerInfoFlow.collectLatestNonNull(controller, ::collectPlayerInfoNonNull)
        }

        launch {
            // A newer value cancels an unfinished handler, so only the latest standby data is
            // applied.
            playerViewModel.pausePlayerInfoFlow.collectLatest { standbyData ->
                controller.initStandbyPlayerOf(standbyData)
            }
        }

        launch {
            playerViewModel.pipFlow.collectLatestNonNull(controller, ::collectPipNonNull)
        }

        launch {
            playerViewModel.pausePlayerFlow.collectLatestNonNull(
                controller,
                ::collectPausePlayerNonNull
            )
        }

        launch {
            playerViewModel.mediaTextFlow.collectLatest { text ->
                controller.playerManager.y(text)
            }
        }

        launch {
            playerViewModel.standbyImageUrlFlow.collectLatestNonNull(
                controller,
                ::collectStandbyImageUrlNonNull
            )
        }

        launch {
            playerViewModel.latencyModeFlow.collectLatestNonNull(
                controller,
                ::collectLatencyModeNonNull
            )
        }

        launch {
            playerViewModel.playingFlow.collectLatestNonNull(controller, ::collectPlayingNonNull)
        }

        launch {
            playerViewModel.standbySwipeState.collectLatestNonNull(
                controller,
                ::collectStandbySwipeStateNonNull
            )
        }

        launch {
            playerViewModel.standbyResetFlow.collectLatestNonNull(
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

/*
 * Feeds the banner view model's flows to the controller while the owner is at least STARTED,
 * collecting each flow in its own child coroutine so they run side by side.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Launches the view model collectors while the lifecycle is at least STARTED. */
internal suspend fun LifecycleOwner.initCollectorsOnStarted(
    controller: ShoppingLiveViewerRollingBannerViewController,
) {
    // Suspends until the lifecycle is destroyed, cancelling the block below STARTED and rerunning
    // it on each return, so all collectors restart.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val viewModel = controller.bannerViewModel
        launch {
            // collectLatest cancels an unfinished bind when newer banner types arrive.
            viewModel.bannerTypes.collectLatest { controller.bindBannerItem(it) }
        }
        launch { collectFoldState(viewModel.foldState, controller) }
        launch { collectFoldEvents(viewModel.foldEvents, controller) }
        launch { collectRefreshEvents(viewModel.refreshEvents, controller) }
        launch {
            // Each swipe starts the gone animation; its value is ignored.
            viewModel.swipeEvents.collectLatest { controller.startFoldedBannerGoneAnim() }
        }
        launch { collectBannerClickEvents(viewModel.bannerClickEvents, controller) }
        launch { collectAutoRollEvents(viewModel.autoRollEvents, controller) }
    }
}

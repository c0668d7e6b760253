/*
 * Connects the full-type view's player, replay, product, coupon and alarm view models to the view
 * while the owner's lifecycle is at least STARTED. On each start, every non-null view model gets
 * one child coroutine per exposed flow, and each coroutine passes that flow and the view to a
 * matching collectLatest helper. Falling below STARTED cancels all of these coroutines, and the
 * next start reads the view's view model properties afresh.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerFullTypeViewReplayCollector(
    private val owner: LifecycleOwner,
    private val view: ShoppingLiveViewerFullTypeView,
) {

    /**
     * Returns only once the lifecycle is destroyed or the calling coroutine is cancelled.
     */
    suspend operator fun invoke() {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Each flow is fetched before its collector coroutine is launched.
            view.playerViewModel?.let { viewModel ->
                val standbyImageUrlState = viewModel.standbyImageUrlState
                launch {
                    standbyImageUrlState.filterNotNull().collectLatest {
                        // Non-null thumbnail URLs go to the pip manager; when pipManager is null
                        // at emission time, the value is skipped.
                        view.pipManager?.setThumbnailUrl(it)
                    }
                }
            }

            // A null view model is skipped for this start only; it is checked again after the next
            // restart.
            val replayViewModel = view.replayViewModel
            if (replayViewModel != null) {
                val pipStateFlow = replayViewModel.pipStateFlow
                launch { collectLatestPipState(pipStateFlow, view) }
                val drawerStateFlow = replayViewModel.drawerStateFlow
                launch { collectLatestDrawerState(drawerStateFlow, view) }
                val stringEvents = replayViewModel.stringEvents
                launch { collectLatestStringEvents(stringEvents, view) }
                val stateFlow = replayViewModel.stateFlow
                launch { collectLatestStateFlow(stateFlow, view) }
                val externalViewerEvents = replayViewModel.externalViewerEvents
                launch { collectLatestExternalViewer(externalViewerEvents, view) }
                val faqVisibleFlow = replayViewModel.faqVisibleFlow
                launch { collectLatestFaqVisible(faqVisibleFlow, view) }
            }

            // The product and coupon view models each expose a modalPagerTabEventStream, but they
            // go to different helpers: collectLatestPlayingTab here and collectLatestModalTab for
            // coupons.
            val productViewModel = view.replayProductViewModel
            if (productViewModel != null) {
                val modalPagerTabEventStream = productViewModel.modalPagerTabEventStream
                launch { collectLatestPlayingTab(modalPagerTabEventStream, view) }
                val finishModalPagerEvent = productViewModel.finishModalPagerEvent
                launch { collectLatestFinishEvent(finishModalPagerEvent, view) }
            }

            val replayCouponViewModel = view.replayCouponViewModel
            if (replayCouponViewModel != null) {
                val modalPagerTabEventStream = replayCouponViewModel.modalPagerTabEventStream
                launch { collectLatestModalTab(modalPagerTabEventStream, view) }
            }

            val replayAlarmViewModel = view.replayAlarmViewModel
            if (replayAlarmViewModel != null) {
                val alarmEventFlow = replayAlarmViewModel.alarmEventFlow
                launch { collectLatestAlarmEvent(alarmEventFlow, view) }
            }
        }
    }
}

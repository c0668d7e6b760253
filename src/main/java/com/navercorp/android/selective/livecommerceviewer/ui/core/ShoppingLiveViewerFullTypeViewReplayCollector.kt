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
     * Suspends until the owner's lifecycle is destroyed, so call it from a coroutine that may stay
     * suspended that long.
     */
    suspend operator fun invoke() {
        // Collectors launched here are cancelled when the lifecycle drops below STARTED. The block
        // reruns on each restart, so the view models and flows are looked up again every time.
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Each flow is fetched before its collector coroutine is launched.
            view.getPlayerViewModel()?.let { viewModel ->
                val standbyImageUrlState = viewModel.getStandbyImageUrlState()
                launch {
                    standbyImageUrlState.filterNotNull().collectLatest {
                        // The pip manager is looked up on each emission; if it is null, that url
                        // is dropped and not retried.
                        view.getPipManager()?.setThumbnailUrl(it)
                    }
                }
            }

            // A null view model only skips its own collectors; the others still start.
            val replayViewModel = view.getReplayViewModel()
            if (replayViewModel != null) {
                val pipStateFlow = replayViewModel.getPipStateFlow()
                launch { collectLatestPipState(pipStateFlow, view) }
                val drawerStateFlow = replayViewModel.getDrawerStateFlow()
                launch { collectLatestDrawerState(drawerStateFlow, view) }
                val stringEvents = replayViewModel.getStringEvents()
                launch { collectLatestStringEvents(stringEvents, view) }
                val stateFlow = replayViewModel.getStateFlow()
                launch { collectLatestStateFlow(stateFlow, view) }
                val externalViewerEvents = replayViewModel.getExternalViewerEvents()
                launch { collectLatestExternalViewer(externalViewerEvents, view) }
                val faqVisibleFlow = replayViewModel.getFaqVisibleFlow()
                launch { collectLatestFaqVisible(faqVisibleFlow, view) }
            }

            val productViewModel = view.getReplayProductViewModel()
            if (productViewModel != null) {
                val modalPagerTabEventStream = productViewModel.getModalPagerTabEventStream()
                launch { collectLatestPlayingTab(modalPagerTabEventStream, view) }
                val finishModalPagerEvent = productViewModel.getFinishModalPagerEvent()
                launch { collectLatestFinishEvent(finishModalPagerEvent, view) }
            }

            val replayCouponViewModel = view.getReplayCouponViewModel()
            if (replayCouponViewModel != null) {
                val modalPagerTabEventStream = replayCouponViewModel.getModalPagerTabEventStream()
                launch { collectLatestModalTab(modalPagerTabEventStream, view) }
            }

            val replayAlarmViewModel = view.getReplayAlarmViewModel()
            if (replayAlarmViewModel != null) {
                val alarmEventFlow = replayAlarmViewModel.getAlarmEventFlow()
                launch { collectLatestAlarmEvent(alarmEventFlow, view) }
            }
        }
    }
}

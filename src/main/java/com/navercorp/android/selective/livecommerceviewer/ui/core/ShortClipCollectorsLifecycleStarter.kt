/*
 * Ties each short-clip ViewModel stream to a callback on the viewer view, and to the PiP manager
 * for the standby image, for as long as the owner stays at least STARTED. One outer lifecycle
 * block launches a child coroutine per stream. Each collector only forwards values to the view and
 * keeps no state of its own. Leaving STARTED cancels all children together, and the next start
 * launches them all again.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Starts lifecycle-scoped collectors for short-clip ViewModel flows while the component is started.
 *
 * The collectors use repeatOnLifecycle(Lifecycle.State.STARTED), so flow collection stops when the
 * owner is below STARTED and restarts when it is started again. Collectors are only launched for
 * the ViewModels that are present.
 *
 * Inputs:
 *  - owner: LifecycleOwner used to bind coroutine collection to a lifecycle.
 *  - view: ShoppingLiveViewerFullTypeView providing access to ViewModels and callbacks.
 */
internal suspend fun shortClipCollectorsLifecycleStarter(
    owner: LifecycleOwner,
    view: ShoppingLiveViewerFullTypeView,
) {
    // This call suspends the caller until the lifecycle is destroyed. The block runs again on
    // every return to STARTED, so the nullable ViewModel lookups below are read again each time.
    owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Each stream gets its own launch because collecting a flow that never completes would
        // suspend forever and keep the collectors after it from starting.
        view.playerViewModel?.let { vm ->
            launch {
                // A null URL is skipped, and a URL emitted while pipManager is null is dropped.
                vm.standbyImageUrlState.filterNotNull().collectLatest { url ->
                    view.pipManager?.setThumbnailUrl(url)
                }
            }
        }

        view.shortClipProductViewModel?.let { vm ->
            launch {
                // This collector and the coupon one at 50 both call actionShowModalPager, so
                // either ViewModel can open the modal pager.
                vm.modalPagerTabEventStream.filterNotNull().collectLatest { page ->
                    view.actionShowModalPager(page)
                }
            }
            launch {
                vm.resetEvent.filterNotNull().collectLatest {
                    view.onShortClipBottomReset()
                }
            }
        }

        view.shortClipCouponViewModel?.let { vm ->
            launch {
                vm.modalPagerTabEventStream.filterNotNull().collectLatest { page ->
                    view.actionShowModalPager(page)
                }
            }
        }

        view.shortClipViewModel?.let { vm ->
            launch {
                // With no filterNotNull, values reach the view exactly as emitted.
                vm.playingFlow.collectLatest { isPlaying ->
                    view.onShortClipPlayingChanged(isPlaying)
                }
            }
            launch {
                vm.urlEvent.collectLatest { url ->
                    view.onShortClipUrlEvent(vm, url)
                }
            }
            launch {
                vm.completionEvent.filterNotNull().collectLatest {
                    view.onShortClipCompleted()
                }
            }
            launch {
                vm.messageFlow.collectLatest { message ->
                    view.showShortClipMessage(message)
                }
            }
            launch {
                vm.buttonState.filterNotNull().collectLatest { state ->
                    view.onShortClipButtonStateChanged(state)
                }
            }
            launch {
                vm.refreshEvent.filterNotNull().collectLatest {
                    view.onShortClipRefresh()
                }
            }
            launch {
                vm.pipRequestEvent.filterNotNull().collectLatest {
                    view.onShortClipPipRequested()
                }
            }
            launch {
                // collectLatest cancels an unfinished handler only at a suspension point, when a
                // newer flag arrives.
                vm.pipFlag.filterNotNull().collectLatest { flag ->
                    view.onShortClipPipFlagChanged(flag)
                }
            }
        }

        view.shortClipAlarmViewModel?.let { vm ->
            launch {
                vm.unitFlow.filterNotNull().collectLatest {
                    view.onShortClipAlarmEvent()
                }
            }
        }
    }
}

/*
 * Wires the full-type viewer's view-model flows to their handlers, giving each stream its own
 * child coroutine inside one lifecycle-bound block so one suspended handler does not hold up the
 * others. Any view-model lookup that returns null skips its whole group of collectors.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

// Starts the live view's flow collectors each time the owner reaches STARTED.
internal suspend fun LifecycleOwner.collectInitLiveFlows(view: ShoppingLiveViewerFullTypeView) {
    // The block is cancelled when the owner drops below STARTED and rerun on the next start, which
    // relaunches every collector; the call suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        view.playerViewModel?.apply {
            launch { collectPipThumbnailUrl(pipThumbnailUrl, view) }
        }

        ShoppingLiveViewerFullTypeView.getLiveViewModel(view)?.apply {
            launch { collectReportFullyDrawn(liveFinishedFlow, view) }
            launch { collectVisibilityNonNull(visibilityFlow, view) }
            launch { collectClickEvent(clickEventFlow, view) }
            launch { collectRealTimeStatus(realTimeStatus, view) }
            launch { collectChatVisible(chatVisibleFlow, view) }
            launch { collectError(error2, view) }
            launch { collectPairLive(pairLive, view) }
        }

        ShoppingLiveViewerFullTypeView.getLiveProductViewModel(view)?.apply {
            launch { collectProductTab(modalPagerTabEventStream, view) }
            launch { collectChannelDrawer(channelDrawerEvent, view) }
        }

        ShoppingLiveViewerFullTypeView.getBaseViewModel(view)?.apply {
            launch { collectBaseTab(modalPagerTabEventStream, view) }
        }

        ShoppingLiveViewerFullTypeView.getLiveAlarmViewModel(view)?.apply {
            launch { collectAlarm(alarmEventFlow, view) }
        }
    }
}

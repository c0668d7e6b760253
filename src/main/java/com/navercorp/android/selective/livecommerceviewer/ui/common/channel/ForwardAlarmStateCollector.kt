/*
 * Drives the fragment's alarm button from a flow of nullable flags; nulls are skipped, so the
 * button keeps its previous state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun Flow<Boolean?>.collectForwardAlarmState(fragment: ShoppingLiveViewerChannelFragment) {
    filterNotNull().collectLatest { isForward ->
        fragment.updateAlarmButton(isForward)
    }
}

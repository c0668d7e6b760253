/*
 * Passes each Boolean from the flow to the producer's setEnabled; suspends until the flow ends or
 * the calling coroutine is cancelled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun IShoppingLiveViewerLiveProducer.collectFlag(flow: Flow<Boolean>) = flow.collectLatest { flag ->
    setEnabled(flag)
}

/*
 * Feeds every element of the flow, nulls included, to an InitCollectorsCollectLatest2Body built
 * around the producer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@Suppress("unused")
private class InitCollectorsCollectLatest2
constructor(
    private val flow: Flow<Any?>,
    private val producer: IShoppingLiveViewerLiveProducer,
) {
    suspend fun run() {
        // collectLatest cancels a still-running body call when a newer element arrives.
        flow.collectLatest(InitCollectorsCollectLatest2Body(producer)::run)
    }
}

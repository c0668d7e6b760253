/*
 * Forwards every flow value, null included, to ReplayProducerCollectLatestAction, which is built
 * with the given producer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class ReplayProducerCollectLatest(
    private val flow: Flow<Any?>,
    private val producer: IShoppingLiveViewerReplayProducer
    ) {
    suspend fun collect() {
        // Unlike the sibling collectors, nulls are not filtered out here; a newer value cancels
        // any still-running action.
        flow.collectLatest(
            ReplayProducerCollectLatestAction(producer)::invoke
        )
    }
}

/*
 * Relays every nullable Boolean from the flow to the producer's updateFlag, nulls included.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProducer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// region [init collectors]
internal class InitCollectorsCollectLatest3(
    private val flow: Flow<Boolean?>,
    private val producer: IShoppingLiveViewerShortClipProducer,
) {
    suspend fun run() {
        // Null is not filtered out here, and collectLatest cancels an unfinished update when a
        // newer value arrives.
        flow.collectLatest(action = InitCollectorsCollectLatest3Action(producer)::invoke)
    }
}

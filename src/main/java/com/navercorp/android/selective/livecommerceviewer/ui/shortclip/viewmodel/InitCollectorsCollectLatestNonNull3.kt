/*
 * Forwards each non-null pair from the flow to the producer as a shadow event, and run suspends
 * for as long as the flow keeps emitting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProducer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class InitCollectorsCollectLatestNonNull3(
    private val flow: kotlinx.coroutines.flow.Flow<kotlin.Pair<kotlin.String, kotlin.Boolean>?>,
    private val producer: IShoppingLiveViewerShortClipProducer
) {
    suspend fun run() {
        // With collectLatest, a newer pair cancels any still-running call for the older one.
        flow.filterNotNull().collectLatest { producer.produceShadowEvent(it) }
    }
}

/*
 * A collector step that passes each Boolean it receives straight to the producer's setPlayback,
 * keeping no state of its own.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer

class ShoppingLiveViewerReplayViewModelCollectLatest1(
    private val producer: IShoppingLiveViewerReplayProducer
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(p1: Boolean) {
        producer.setPlayback(p1)
    }
}

/*
 * Wraps a flow of nullable replay count results as a Flow of Long, with the null-to-zero handling
 * done by CommentCountCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the replay count results to their comment counts
class CommentCountFlow (private val source: Flow<ShoppingLiveViewerReplayCountResult?>): Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect call collects the source again.
        source.collect(CommentCountCollector(collector))
    }
}

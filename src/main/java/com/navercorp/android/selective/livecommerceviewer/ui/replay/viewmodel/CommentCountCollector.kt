package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import kotlinx.coroutines.flow.FlowCollector

// Forwards the comment count of each result, or 0 when it is missing
class CommentCountCollector (private val collector: FlowCollector<Long>) :
    FlowCollector<ShoppingLiveViewerReplayCountResult?> {

    override suspend fun emit(value: ShoppingLiveViewerReplayCountResult?) {
        // A null result or a null count is emitted as 0, so downstream never receives null.
        collector.emit(value?.commentCount ?: 0)
    }
}

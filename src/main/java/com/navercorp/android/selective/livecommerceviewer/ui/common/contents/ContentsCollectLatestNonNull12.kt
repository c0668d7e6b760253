/*
 * Drives the controller's contents visibility from a Boolean flow through
 * ContentsCollectLatestNonNull12Collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ContentsCollectLatestNonNull12(private val flow: Flow<Boolean>, private val controller: ShoppingLiveViewerContentsViewController) {
    /**
     * Suspends until the flow ends or the caller cancels; collectLatest drops an emit still
     * running when a newer value arrives.
     */
    suspend fun run() {
        flow.filterNotNull().collectLatest(ContentsCollectLatestNonNull12Collector(controller)::emit)
    }
}

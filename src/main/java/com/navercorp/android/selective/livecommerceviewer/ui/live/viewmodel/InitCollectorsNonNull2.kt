/*
 * Passes each non-null flow element to InitCollectorsNonNull2Body for the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

@Suppress("unused")
private class InitCollectorsNonNull2
constructor(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run() {
        // filterNotNull drops nulls, and collectLatest cancels an unfinished body call when a
        // newer element arrives.
        flow.filterNotNull().collectLatest(InitCollectorsNonNull2Body(model)::run)
    }
}

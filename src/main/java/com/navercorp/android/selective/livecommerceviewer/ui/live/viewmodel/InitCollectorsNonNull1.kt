/*
 * Forwards each non-null flow element to InitCollectorsNonNull1Body for the given view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

@Suppress("unused")
private class InitCollectorsNonNull1
constructor(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run() {
        // filterNotNull drops nulls, and a newer element cancels any unfinished body call.
        flow.filterNotNull().collectLatest(InitCollectorsNonNull1Body(model)::run)
    }
}

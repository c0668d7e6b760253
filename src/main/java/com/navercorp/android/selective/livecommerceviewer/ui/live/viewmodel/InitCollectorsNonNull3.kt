/*
 * Passes each non-null flow element to InitCollectorsNonNull3Body for the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

@Suppress("unused")
private class InitCollectorsNonNull3
constructor(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run() {
        // filterNotNull drops nulls, and a newer element cancels the body call still in progress.
        flow.filterNotNull().collectLatest(InitCollectorsNonNull3Body(model)::run)
    }
}

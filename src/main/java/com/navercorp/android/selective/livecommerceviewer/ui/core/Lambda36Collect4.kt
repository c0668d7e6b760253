package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class Lambda36Collect4(
        private val flow: Flow<Unit?>,
        private val view: ShoppingLiveViewerFullTypeView,
) {
    // Collects the non-null values, the newest one cancelling the handling of the previous.
    suspend fun run(scope: CoroutineScope) {
        val collector = Lambda36Collect4Collector(view)
        // Runs until the flow ends or the caller is cancelled; filtering nulls leaves only Unit
        // for the collector's cast.
        flow.filterNotNull().collectLatest { collector.emit(it) }
    }
}

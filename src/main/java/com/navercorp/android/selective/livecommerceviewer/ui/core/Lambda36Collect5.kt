package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class Lambda36Collect5(
        private val flow: Flow<Boolean?>,
        private val view: ShoppingLiveViewerFullTypeView,
) {
    // Collects the non-null values, the newest one cancelling the handling of the previous.
    suspend fun run(scope: CoroutineScope) {
        val collector = Lambda36Collect5Collector(view)
        // Nulls are skipped rather than read as false, so a null leaves the pager gesture setting
        // as it was.
        flow.filterNotNull().collectLatest { collector.emit(it) }
    }
}

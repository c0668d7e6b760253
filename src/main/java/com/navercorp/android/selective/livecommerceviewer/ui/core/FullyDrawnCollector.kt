/*
 * Watches a flow and calls reportFullyDrawn with the API_FINISHED timing each time an emitted
 * value passes isTrue.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ShoppingLiveViewerFullTypeView.collectFullyDrawn(flow: Flow<Any?>) {
    flow.collectLatest { value ->
        if ((value as Boolean?).isTrue()) {
            reportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.API_FINISHED)
        }
    }
}

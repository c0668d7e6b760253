/*
 * Reports the view as fully drawn with the API_FINISHED timing once the flow signals that loading
 * has finished.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectReportFullyDrawn(
    flow: Flow<Boolean?>,
    view: ShoppingLiveViewerFullTypeView
) {
    flow.collectLatest {
        // Nothing here removes repeats, so every emission for which isTrue holds calls
        // reportFullyDrawn again; any other value is ignored.
        if (it.isTrue()) {
            view.reportFullyDrawn(
                ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.API_FINISHED
            )
        }
    }
}

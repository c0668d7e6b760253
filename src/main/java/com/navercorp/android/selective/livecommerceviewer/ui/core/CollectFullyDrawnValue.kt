/*
 * Reports the view as fully drawn with the API_FINISHED timing when the nullable flag passes
 * isTrue, and otherwise does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

internal suspend fun collectFullyDrawnValue(view: ShoppingLiveViewerFullTypeView, value: Boolean?) {
    if (value.isTrue()) {
        view.reportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.API_FINISHED)
    }
}

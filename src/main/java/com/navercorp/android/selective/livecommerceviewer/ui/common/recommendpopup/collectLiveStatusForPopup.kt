/*
 * Watches live-status updates and hides the recommend popup whenever a status asks for it to
 * close.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Suspends until the flow ends; null statuses are dropped before the check.
 */
internal suspend fun ShoppingLiveViewerRecommendPopupViewModel.collectLiveStatusForPopup(flow: Flow<ShoppingLiveStatus?>) =
    flow.filterNotNull().collectLatest { liveStatus ->
        if (liveStatus.isCloseRecommendPopup) {
            setRecommendPopupShown(false)
        }
    }

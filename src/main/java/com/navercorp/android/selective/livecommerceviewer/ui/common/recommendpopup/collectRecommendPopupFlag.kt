/*
 * Hides the recommend popup whenever the flag flow emits true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * False and null leave the popup as it is; the call suspends until the flow completes.
 */
internal suspend fun ShoppingLiveViewerRecommendPopupViewModel.collectRecommendPopupFlag(flow: Flow<Boolean?>) =
    flow.filterNotNull().collectLatest { shouldClose ->
        if (shouldClose) {
            setRecommendPopupShown(false)
        }
    }

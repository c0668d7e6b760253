/*
 * Feeds each non-null live-info result from a flow into applyIntroducingProducts for the product
 * view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Suspends the caller until the flow completes; null values never reach the apply step.
 */
internal suspend fun ShoppingLiveViewerLiveProductViewModel.collectIntroducingProducts(
    flow: Flow<ShoppingLiveViewerLiveInfoResult?>,
) = flow.filterNotNull().collectLatest { data ->
    applyIntroducingProducts(data)
}

/*
 * Suspend block that passes every non-null web data result from the flow to the view model's
 * openBannerFromWebHelper to open the rolling banner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class WebDataCollectBlock(
    private val flow: Flow<ShoppingLiveViewerWebDataResult?>,
    private val model: ShoppingLiveViewerLiveRollingBannerViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow
            .filterNotNull()
            .collectLatest {
                model.openBannerFromWebHelper.openRollingBanner(it)
            }
    }
}

/*
 * Suspend block that calls foldBanner on the given view model for every non-null signal the flow
 * delivers.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class AutoFoldCollectBlock(
    private val flow: Flow<Unit?>,
    private val model: ShoppingLiveViewerLiveRollingBannerViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow
            .filterNotNull()
            .collectLatest {
                model.foldBanner()
            }
    }
}

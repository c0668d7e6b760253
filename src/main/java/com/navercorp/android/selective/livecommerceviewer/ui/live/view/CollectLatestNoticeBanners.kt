/*
 * Collects notice banner item states, drops nulls, and shows each remaining state's banner on the
 * controller through CollectLatest2Block.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class CollectLatestNoticeBanners(
    private val noticeBannerItemsFlow: Flow<ShoppingLiveViewerNoticeBannerItemState?>,
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // invoke suspends until the flow completes or the caller is cancelled. If a newer state
        // arrives while showNoticeBanner is still suspended for the previous one, collectLatest
        // cancels that call, so an older banner never delays a newer one.
        this@CollectLatestNoticeBanners.noticeBannerItemsFlow.filterNotNull().collectLatest(
            com.navercorp.android.selective.livecommerceviewer.ui.live.view.CollectLatest2Block(
                this@CollectLatestNoticeBanners.controller,
            )::invoke,
        )
    }
}

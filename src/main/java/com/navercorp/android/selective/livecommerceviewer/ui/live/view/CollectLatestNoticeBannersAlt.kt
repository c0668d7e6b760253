/*
 * Runs the same pipeline as CollectLatestNoticeBanners, but takes banner info values directly and
 * delivers them through NoticeBannerItemCollector.emit.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class CollectLatestNoticeBannersAlt(
    private val noticeBannerItemsFlow: Flow<ShoppingLiveViewerNoticeBannerInfo?>,
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // Nulls are skipped. If a new info arrives while showNoticeBanner for the previous one is
        // still suspended, that call is cancelled. One collector instance serves the whole
        // collection.
        this@CollectLatestNoticeBannersAlt.noticeBannerItemsFlow.filterNotNull().collectLatest(
            com.navercorp.android.selective.livecommerceviewer.ui.live.view.NoticeBannerItemCollector(
                this@CollectLatestNoticeBannersAlt.controller,
            )::emit,
        )
    }
}

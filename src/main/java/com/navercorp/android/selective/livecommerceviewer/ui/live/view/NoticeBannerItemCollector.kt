/*
 * Adapter whose emit shows a notice banner info on the controller; it is used as a collectLatest
 * action.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo

internal class NoticeBannerItemCollector(
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun emit(item: ShoppingLiveViewerNoticeBannerInfo) {
        this.controller.showNoticeBanner(item)
    }
}

/*
 * Serves as the collectLatest action that hands a notice banner item state's noticeBannerInfo to
 * the controller's showNoticeBanner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

internal class CollectLatest2Block(
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun invoke(item: ShoppingLiveViewerNoticeBannerItemState) {
        this.controller.showNoticeBanner(item.noticeBannerInfo)
    }
}

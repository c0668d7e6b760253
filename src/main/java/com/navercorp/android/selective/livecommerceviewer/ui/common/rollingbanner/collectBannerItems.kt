/*
 * Feeds each emitted banner list to the controller's banner-items collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerRollingBannerViewController.collectBannerItems(bannerList: Flow<List<BannerItem>>) {
    // A newer list cancels any handling still running for the previous one.
    bannerList.filterNotNull().collectLatest(bannerItemsCollector())
}

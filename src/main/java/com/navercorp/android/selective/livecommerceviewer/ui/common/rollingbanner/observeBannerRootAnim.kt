/*
 * Suspends while passing each non-null root animation info value to a collector built from the
 * controller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun observeBannerRootAnim(
    bannerRootAnimInfoFlow: Flow<ShoppingLiveRollingBanner.BannerRootAnimInfo?>,
    controller: ShoppingLiveViewerRollingBannerViewController,
) {
    // A newer value cancels the collector's unfinished work on the older one.
    bannerRootAnimInfoFlow
        .filterNotNull()
        .collectLatest(bannerRootAnimCollector(controller))
}

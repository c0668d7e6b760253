/*
 * Runs the controller's banner root animation for each non-null signal, and suspends until the
 * flow completes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun observeBannerRootAnimLatest(
    bannerRootAnimInfoFlow: Flow<Unit?>,
    controller: ShoppingLiveViewerRollingBannerViewController,
) {
    bannerRootAnimInfoFlow
        .filterNotNull()
        .collectLatest {
            controller.runShowBannerRootAnim()
        }
}

/*
 * Triggers the controller's enter-banner step for each enter signal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerRollingBannerViewController.collectEnterBanner(enter: Flow<Unit?>) {
    // Null emissions are dropped, and a new signal cancels an unfinished earlier run.
    enter.filterNotNull().collectLatest(enterBannerCollector())
}

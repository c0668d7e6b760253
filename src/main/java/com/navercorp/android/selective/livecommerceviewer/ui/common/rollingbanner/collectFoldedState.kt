/*
 * Passes every fold-state value to the controller's fold handler until collection ends.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerRollingBannerViewController.collectFoldedState(isFolded: Flow<Boolean>) {
    // A newer value cancels the handler if it is still suspended on the previous one.
    isFolded.filterNotNull().collectLatest(applyFoldedCollector())
}

/*
 * Starts the unfolded-banner gone animation for each non-null signal from the given flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerRollingBannerViewController.collectUnfoldedGone(bannerUnfoldedGone: Flow<Unit?>) {
    // collectLatest cancels a still-suspended earlier call when the next signal arrives.
    bannerUnfoldedGone.filterNotNull().collectLatest(unfoldedGoneCollector())
}

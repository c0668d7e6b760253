/*
 * Skips null emissions and submits each nested list to recommendLiveAdapters through submitLists.
 * Because it uses collectLatest, a newer emission cancels a submission that is still suspended.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLatestNonNull2(
    flow: Flow<List<List<ShoppingLiveViewerItem<*>>>?>,
    controller: ShoppingLiveViewerContentsViewController
) = with(controller) {

    flow.filterNotNull().collectLatest(submitRecommendLiveCollector())
}

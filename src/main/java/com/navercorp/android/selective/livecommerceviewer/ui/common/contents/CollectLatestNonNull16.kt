/*
 * Drops null visibility flags and animates the search bar for each remaining one. A newer flag
 * cancels an animation call that is still suspended.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLatestNonNull16(
    flow: Flow<Boolean?>,
    controller: ShoppingLiveViewerContentsViewController
) = with(controller) {
    flow.filterNotNull().collectLatest(animateSearchBarCollector())
}

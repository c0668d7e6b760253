/*
 * Drops null strings from the flow and passes each remaining one to setSearchText. Because it uses
 * collectLatest, a newer value cancels an earlier call that is still unfinished.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLatestNonNull15(
    flow: Flow<String?>,
    controller: ShoppingLiveViewerContentsViewController
) = with(controller) {
    flow.filterNotNull().collectLatest(setSearchTextCollector())
}

/*
 * Feeds each string from the flow to the controller's setSearchText. Because it uses
 * collectLatest, an earlier call that is still running is cancelled when a newer string arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLatestNonNull14(
    flow: Flow<String>,
    controller: ShoppingLiveViewerContentsViewController
) = with(controller) {
    flow.filterNotNull().collectLatest(setSearchTextCollector())
}

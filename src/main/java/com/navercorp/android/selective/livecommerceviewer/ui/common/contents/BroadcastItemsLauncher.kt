/*
 * Starts one coroutine that turns a nullable stream of nested broadcast item lists into
 * submissions on the controller, dropping null emissions first.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchBroadcastItems(
    flow: Flow<List<List<ShoppingLiveViewerItem<*>>>?>,
    controller: ShoppingLiveViewerContentsViewController
) {
    launch {
        // collectLatest cancels an unfinished submission when a newer batch arrives, so only the
        // most recent batch is applied.
        flow.filterNotNull()
            .collectLatest { items ->
                submitBroadcastItems(controller, items)
            }
    }
}

package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collect Latest non-null value
 *
 * @param controller controller to control player
 */
internal suspend fun Flow<Any?>.collectLatestNonNull(
    controller: ShoppingLiveViewerPrismVideoViewController,
) = filterNotNull().collectLatest { value ->
    controller.setVideoId(value as String)
}

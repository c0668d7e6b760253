/*
 * Launches a collector that posts each non-null standby image URL from the given flow, and defines
 * a class that runs an action built around the video view controller for each flow emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal fun ShoppingLiveViewerPlayerViewModel.collectStandbyImageUrl(
    scope: CoroutineScope,
    imageUrl: Flow<String?>,
) = scope.launch {
    // If posting is still suspended when a newer URL arrives, collectLatest cancels it so only the
    // newest URL finishes.
    imageUrl.filterNotNull().collectLatest {
        postStandbyImageUrl(it)
    }
}

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull8(
    private val flow: Flow<Unit>,
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value8: CoroutineScope) {
        flow.filterNotNull().collectLatest(CollectLatestNonNull8Action(controller)::invoke)
    }
}

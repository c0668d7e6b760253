/*
 * Relays each non-null element of an untyped flow to postPipActiveOf as the pipActive value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerPlayerViewModel.collectPipActive(flow: Flow<*>) {
    // An element that is not a Boolean fails the cast with ClassCastException.
    flow.filterNotNull().collectLatest { value ->
        postPipActiveOf(
            receiver = this,
            pipActive = value as Boolean
        )
    }
}

package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectRelatedLiveList(
    flow: Flow<Pair<*, *>?>,
    viewController: ShoppingLiveViewerShortClipViewController,
) {
    // Newer lists cancel an unfinished bind; null is forwarded unchanged.
    flow.collectLatest {
        viewController.bindRelatedLiveList(it)
    }
}

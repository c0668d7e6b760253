/*
 * Suspends for the flow's lifetime, forwarding each emitted pair of related live entries and an
 * Int, or null, to setRelatedLiveInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectRelatedLiveList(
    flow: Flow<Pair<List<ShoppingLiveViewerShortClipRelatedLiveType>, Int>?>,
    viewController: ShoppingLiveViewerShortClipViewController,
) {
    flow.collectLatest {
        // The pair or null goes through unchanged, so the controller alone unpacks the list and
        // the Int.
        viewController.setRelatedLiveInfo(it)
    }
}

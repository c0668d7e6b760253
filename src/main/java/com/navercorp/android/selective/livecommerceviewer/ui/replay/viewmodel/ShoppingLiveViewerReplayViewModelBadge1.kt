/*
 * A stateless selector that maps a possibly null live-info result to its replayBadge, so it keeps
 * no state between calls.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge

internal object ShoppingLiveViewerReplayViewModelBadge1 : Function1<ShoppingLiveViewerLiveInfoResult?, ShoppingLiveViewerBadge?> {
    override fun invoke(it: ShoppingLiveViewerLiveInfoResult?): ShoppingLiveViewerBadge? {
        // Both a null result and a result without a badge give null.
        return it?.replayBadge
    }
}

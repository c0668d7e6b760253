/*
 * Supplies a new ShoppingLiveViewerReplayRepository each time the object is invoked, as a
 * no-argument factory.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository

internal object ReplayRepositoryInitializer : () -> ShoppingLiveViewerReplayRepository {
    override fun invoke() = ShoppingLiveViewerReplayRepository()
}

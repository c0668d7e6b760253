/*
 * Stateless supplier that builds a new replay repository on every call, so no instance is shared
 * between callers.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository

private object ReplayRepositoryFactory : () -> ShoppingLiveViewerReplayRepository {
    override fun invoke(): ShoppingLiveViewerReplayRepository {
        return ShoppingLiveViewerReplayRepository()
    }

}

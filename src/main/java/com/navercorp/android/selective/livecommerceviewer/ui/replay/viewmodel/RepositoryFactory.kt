/*
 * A stateless singleton function that builds a new ShoppingLiveViewerReplayRepository on each
 * call, so instances are never shared through it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository

private object RepositoryFactory : () -> ShoppingLiveViewerReplayRepository {
    override fun invoke(): ShoppingLiveViewerReplayRepository {
        return ShoppingLiveViewerReplayRepository()
    }
}

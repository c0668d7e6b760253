package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository

internal object RepositoryProvider: () -> ShoppingLiveViewerLiveRepository {
    /**
     * Creates a new repository on every call; none is cached here.
     */
    override fun invoke(): ShoppingLiveViewerLiveRepository {
        return ShoppingLiveViewerLiveRepository()
    }
}

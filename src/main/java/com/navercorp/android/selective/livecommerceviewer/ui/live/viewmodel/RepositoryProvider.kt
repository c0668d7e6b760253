/*
 * Supplies live repositories through the RepositoryProvider function object or the
 * createLiveRepository function. Each call constructs a new ShoppingLiveViewerLiveRepository
 * instead of reusing one.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository

internal object RepositoryProvider : () -> ShoppingLiveViewerLiveRepository {
    override fun invoke(): ShoppingLiveViewerLiveRepository {
        return ShoppingLiveViewerLiveRepository()
    }
}

fun createLiveRepository() = ShoppingLiveViewerLiveRepository()

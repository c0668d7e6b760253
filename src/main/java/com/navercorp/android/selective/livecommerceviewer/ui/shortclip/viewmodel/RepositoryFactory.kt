/*
 * Singleton factory that constructs a fresh ShoppingLiveViewerShortClipRepository on every call,
 * so each caller gets its own repository.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository

internal object RepositoryFactory : () -> ShoppingLiveViewerShortClipRepository {
    override fun invoke(): ShoppingLiveViewerShortClipRepository {
        return ShoppingLiveViewerShortClipRepository()
    }
}

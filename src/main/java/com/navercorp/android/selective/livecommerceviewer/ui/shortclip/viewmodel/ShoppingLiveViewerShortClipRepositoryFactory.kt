/*
 * A singleton function object that returns a new short clip repository on every call, usable
 * wherever a plain provider is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository

internal object ShoppingLiveViewerShortClipRepositoryFactory : () -> ShoppingLiveViewerShortClipRepository {
    override fun invoke(): ShoppingLiveViewerShortClipRepository = ShoppingLiveViewerShortClipRepository()
}

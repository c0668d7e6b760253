/*
 * Supplies a ShoppingLiveViewerShortClipRepository as a Function0, building a new instance on
 * every invoke call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository

internal class ShortClipRepositoryFactory : Function0<ShoppingLiveViewerShortClipRepository> {
    override fun invoke(): ShoppingLiveViewerShortClipRepository {
        return ShoppingLiveViewerShortClipRepository()
    }
}

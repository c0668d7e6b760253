/*
 * Supplies a new ShoppingLiveViewerLiveRepository each time the object is invoked, as a
 * no-argument factory.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository

internal object LiveRepositoryInitializer : () -> ShoppingLiveViewerLiveRepository {
    override fun invoke() = ShoppingLiveViewerLiveRepository()
}

/*
 * Gives the popup view model a factory for its Groostar repository.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar.ShoppingLiveViewerGroostarRepository

internal object ShoppingLiveViewerRecommendPopupViewModelGroostarRepository {

    /**
     * Each invocation builds a new repository; none is cached.
     */
    val instance: () -> ShoppingLiveViewerGroostarRepository = {
        ShoppingLiveViewerGroostarRepository()
    }
}

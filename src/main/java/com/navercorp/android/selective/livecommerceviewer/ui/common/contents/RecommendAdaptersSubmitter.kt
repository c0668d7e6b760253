package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

class RecommendAdaptersSubmitter(
    private val controller: ShoppingLiveViewerContentsViewController
) {

    /**
     * Callable only from a coroutine; the list, even an empty one, is passed straight to the
     * adapters.
     */
    suspend operator fun invoke(value: List<ShoppingLiveViewerRecommendListItemUiModel>) {
        ShoppingLiveViewerContentsViewController.getRecommendAdaptersOf(controller).submitLists(value)
    }
}

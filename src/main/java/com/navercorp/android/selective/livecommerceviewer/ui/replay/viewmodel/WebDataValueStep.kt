/*
 * Hands one web data result to the repository the view model holds by calling its submitWebData.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult

internal class WebDataValueStep(
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) {
    suspend fun step(value: ShoppingLiveViewerWebDataResult) {
        viewModel.repository.submitWebData(value)
    }
}

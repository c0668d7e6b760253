/*
 * While the owner is at least STARTED, each banner info value from the controller's view model
 * starts or stops the rolling banner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal suspend fun observeRollingBannerInfo(
    lifecycleOwner: LifecycleOwner,
    controller: ShoppingLiveViewerRollingBannerViewController,
) {
    // Collection is cancelled below STARTED and restarts on return; this call suspends until the
    // lifecycle is destroyed.
    lifecycleOwner.lifecycle.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
        // The flow is read again on every restart of the block.
        val rollingBannerInfoFlow = controller.bannerViewModel.bannerInfo
        launch {
            rollingBannerInfoFlow.collectLatest { rollingBannerInfo ->
                controller.startOrStopRollingBanner(rollingBannerInfo)
            }
        }
    }
}

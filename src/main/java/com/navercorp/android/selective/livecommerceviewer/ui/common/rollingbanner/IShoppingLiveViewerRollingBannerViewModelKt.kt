/*
 * Maps each viewer type to the ViewModel class that runs its rolling banner, for callers that need
 * a class instead of an instance. The JvmName annotation fixes the Java facade class name for this
 * top-level function.
 */
@file:JvmName("IShoppingLiveViewerRollingBannerViewModelKt")

package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel

/**
 * 기본 뷰어에서 사용되는 Rolling ViewModel Class 추출
 */
internal fun ShoppingLiveViewerType.rollingBannerViewModelClass(): Class<out ViewModel> = when (this) {
    // The when has no else branch, so it must cover every ShoppingLiveViewerType, and a new type
    // fails to compile until it is mapped here.
    ShoppingLiveViewerType.LIVE -> ShoppingLiveViewerLiveRollingBannerViewModel::class.java
    ShoppingLiveViewerType.REPLAY -> ShoppingLiveViewerReplayRollingBannerViewModel::class.java
    ShoppingLiveViewerType.SHORT_CLIP -> ShoppingLiveViewerShortClipRollingBannerViewModel::class.java
}

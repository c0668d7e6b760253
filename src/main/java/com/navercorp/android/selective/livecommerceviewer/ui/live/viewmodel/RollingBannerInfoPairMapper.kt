package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType

/**
 * Mapper for RollingBannerInfo to Pair<List<ShoppingLiveViewerRollingBannerType>?, Boolean?>.
 */
internal val rollingBannerInfoPairMapper: (ShoppingLiveViewerRollingBannerInfo?) -> Pair<List<ShoppingLiveViewerRollingBannerType>?, Boolean?> =
    { info -> Pair(info?.bannerList, info?.isFolded) }

package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo

/**
 * A notice banner item as the live screen's collectors receive it (CollectLatestNoticeBanners).
 */
internal data class ShoppingLiveViewerNoticeBannerItemState(
    val noticeBannerInfo: ShoppingLiveViewerNoticeBannerInfo,
)

/*
 * Groups a banner list with its start index and whether it is folded.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerRollingBannerInfo(
    val startIndex: Int,
    val bannerList: List<ShoppingLiveViewerRollingBannerType>,
    val isFolded: Boolean,
)

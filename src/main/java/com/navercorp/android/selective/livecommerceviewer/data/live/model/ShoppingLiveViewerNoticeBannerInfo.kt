/*
 * Pairs a list of banner strings with one visibility flag.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerNoticeBannerInfo(
    val bannerList: List<String>,
    val isVisible: Boolean
)

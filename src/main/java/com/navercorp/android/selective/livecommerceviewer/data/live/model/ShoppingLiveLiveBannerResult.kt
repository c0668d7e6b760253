/*
 * Live banner payload with every field nullable; the isValidBanner and getUrlByViewerType
 * extensions judge it.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveLiveBannerResult(
    val broadcastId: Int?,
    val image: String?,
    val subTitle: String?,
    val title: String?,
    val link: String?,
    val externalLink: String?
)

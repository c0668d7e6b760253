/*
 * Holds a short clip banner's optional image, texts and two link targets.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

data class ShoppingLiveViewerShortClipBannerResult(
    val image: String?,
    val title: String?,
    val subTitle: String?,
    val link: String?,
    val externalLink: String?,
)

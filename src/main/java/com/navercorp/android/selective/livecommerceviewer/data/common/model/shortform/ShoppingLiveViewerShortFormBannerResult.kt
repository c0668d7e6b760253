/*
 * Holds one short-form banner's image, title, subtitle and link, each nullable.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

data class ShoppingLiveViewerShortFormBannerResult(
    val image: String?,
    val title: String?,
    val subTitle: String?,
    val link: String?,
)

/*
 * Pairs a benefit type with a URL, and either one may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerWebBenefitBannerResult(
    val type: ShoppingLiveViewerWebBenefitType?,
    val url: String?,
)

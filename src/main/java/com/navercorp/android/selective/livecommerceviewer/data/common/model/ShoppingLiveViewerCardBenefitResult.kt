/*
 * Card benefit texts and the link for a benefit banner.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerCardBenefitResult(
    val exposureText: String?,
    val exposureSubText: String?,
    val linkUrl: String?
) {
    /**
     * linkUrl is ignored, and empty strings still count as present.
     */
    fun hasCardBenefit(): Boolean {
        return this.exposureText != null && this.exposureSubText != null
    }
}

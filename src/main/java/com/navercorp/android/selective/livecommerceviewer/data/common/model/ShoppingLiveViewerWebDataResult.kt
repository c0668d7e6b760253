/*
 * Carries the optional agreement, message, navigation and benefit-banner parts of one web result.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerWebDataResult(
    val agreement: WebAgreementInfo?,
    val message: WebMessageInfo?,
    val navigate: ShoppingLiveViewerWebNavigateInfo?,
    val benefitBanner: ShoppingLiveViewerWebBenefitBannerResult?,
) {
    /**
     * Each check is independent of the others, so several can be true for one result.
     */
    fun isWebMessage(): Boolean = message != null
    fun isNavigation(): Boolean = navigate != null
    fun isAgreement(): Boolean = agreement != null
    fun isBenefitBanner(): Boolean = benefitBanner != null
}

/*
 * Kinds of benefit banner, used as the type field of ShoppingLiveViewerWebBenefitBannerResult.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

enum class ShoppingLiveViewerWebBenefitType {
    PAY_LINK,
    LOUNGE_JOIN,
    LOUNGE_MEMBER,
    BRANDDAY_LINK,
    CUSTOM_IMAGE,
    CUSTOM_TEMPLATE
}

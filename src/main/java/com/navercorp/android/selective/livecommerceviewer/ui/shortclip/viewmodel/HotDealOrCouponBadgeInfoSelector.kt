/*
 * Chooses the badge info: null when the badge is not visible, otherwise hot-deal info, falling
 * back to coupon info. Example: visible, hot deal null, coupon C gives C.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo

private class HotDealOrCouponBadgeInfoSelector {
    suspend operator fun invoke(
        isBadgeVisible: Boolean,
        hotDealBadgeInfo: ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?,
        couponBadgeInfo: ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?,
    ): ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo? {
        if (!isBadgeVisible) return null

        return hotDealBadgeInfo ?: couponBadgeInfo
    }
}

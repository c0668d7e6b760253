/*
 * Builds the coupon badge info for a short clip, or returns null when the badge is turned off or
 * the result has no coupon.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue

private class CouponBadgeInfoMapper {
    suspend operator fun invoke(
        isHotDealOrCouponBadgeVisible: Boolean,
        value: ShoppingLiveViewerShortClipResult?,
    ): ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo? {
        // The visibility flag is checked first and short-circuits; a null value makes
        // value?.coupon null, and isNotTrue then decides whether the result is null.
        return if (!isHotDealOrCouponBadgeVisible || value?.coupon.isNotTrue) {
            null
        } else {
            // Fixed color and string resources and a false flag, plus the coupon end time taken
            // from the result.
            ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo(
                R.color.D7,
                false,
                R.string.Ua,
                value?.couponEndAt,
            )
        }
    }
}

/*
 * Treats the badge as visible only when isFalse holds for both the hidden flag and the empty-info
 * flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse

private class BadgeVisibilityCombiner {
    suspend operator fun invoke(
        hotDealOrCouponBadgeHidden: Boolean,
        isBadgeInfoEmpty: Boolean,
    ): Boolean {
        return hotDealOrCouponBadgeHidden.isFalse && isBadgeInfoEmpty.isFalse
    }
}

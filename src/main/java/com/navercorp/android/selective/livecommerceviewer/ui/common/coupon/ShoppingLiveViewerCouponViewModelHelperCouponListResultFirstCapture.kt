/*
 * Returns copyForMemberInit applied to the coupon list, or null when infoData is null or result is
 * null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

internal class ShoppingLiveViewerCouponViewModelHelperCouponListResultFirstCapture {
    operator fun invoke(
        result: ShoppingLiveViewerCouponListResult?, infoData: IShoppingLiveViewerInfoResult?
    ): ShoppingLiveViewerCouponListResult? {
        infoData ?: return null
        // The safe call gives null for a null result, so copyForMemberInit runs only when both
        // inputs are non-null.
        return result?.copyForMemberInit()
    }
}

/*
 * Returns copyForMemberInit applied to the coupon list, or null when the info data or the list is
 * missing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

internal class ShoppingLiveViewerCouponViewModelHelperCouponListResult {
    operator fun invoke(
        result: ShoppingLiveViewerCouponListResult?, infoData: IShoppingLiveViewerInfoResult?
    ): ShoppingLiveViewerCouponListResult? {
        // Without info data the list is dropped even if present: a non-null result with a null
        // infoData gives null.
        infoData ?: return null
        return result?.copyForMemberInit()
    }
}

package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponIconInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult

// ShoppingLiveViewerCouponViewModelHelperInitCouponIconInfoLambda.kt:
// Lambda implementation for init function, used for initializing ShoppingLiveViewerCouponIconInfo.
internal suspend fun initCouponIconInfoLambda(
    couponListResult: ShoppingLiveViewerCouponListResult?,
    isLiveStatusOnAir: Boolean
): ShoppingLiveViewerCouponIconInfo? {
    // Order matters: an off-air stream gets no icon even when coupons exist, and the null check
    // must come before the count check so couponListResult is non-null there.
    val couponIconInfo = when {
        !isLiveStatusOnAir -> null // isLiveStatusOnAir가 false이면, 아이콘을 보여주지 않는다.
        couponListResult == null -> null // 쿠폰 정보가 존재하지 않으면, 아이콘을 보여주지 않는다.
        couponListResult.issuableCouponCount == 0 -> null // 다운로드 가능한 쿠폰이 없으면, 아이콘을 보여주지 않는다.
        else -> ShoppingLiveViewerCouponIconInfo(couponListResult)
    }

    // Null means the icon stays hidden.
    return couponIconInfo
}

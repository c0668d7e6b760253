/*
 * Wraps a coupon list response, hiding coupons that SDK settings disable and deriving flags,
 * counts and first picks from the rest. Every derived property is computed once, at construction,
 * from enabledCoupons, so copy recomputes them against the settings current at that moment.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

data class ShoppingLiveViewerCouponListResult(

    val channel: ShoppingLiveViewerCouponChannelResult?,
    private val coupons: List<ShoppingLiveViewerCouponResult>?,
) {

    /**
     * With external product exposure on, enabledCoupons is null, so every list derived from it is
     * null and issuableCouponCount is 0.
     */
    val enabledCoupons = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
        null // 외부 솔루션 노출상품타입에서는 쿠폰 기능 미지원
    } else {
        // A lounge coupon stays only if lounge is enabled; any other coupon stays only if coupons
        // are enabled.
        coupons?.filter { coupon ->
            val isLoungeEnableLazy = lazy {
                coupon.isLounge && ShoppingLiveViewerSdkUiConfigsManager.isLoungeEnable()
            }

            val isCouponEnableLazy = lazy {
                !coupon.isLounge && ShoppingLiveViewerSdkUiConfigsManager.isCouponEnable()
            }

            (isLoungeEnableLazy.value || isCouponEnableLazy.value)
        }
    }

    val channelId = channel?.channelId

    val channelNickname = channel?.nickname

    val hasCoupon = enabledCoupons?.any().isTrue()

    private val issuableCoupons = enabledCoupons?.filter { coupon -> coupon.isIssuable }

    val hasIssuableCoupon = issuableCoupons?.any().isTrue()

    val hasIssuableLiveCoupon = issuableCoupons?.any { coupon -> coupon.isLive }.isTrue()

    val issuableCouponCount = issuableCoupons?.size ?: 0

    val hasIssuableLoungeCoupon = enabledCoupons?.any { coupon -> coupon.isIssuable && coupon.isLounge }.isTrue()

    /**
     * all alone returns true on an empty list, so the isNotEmpty check makes an empty issuable
     * list yield false.
     */
    val hasLoungeCouponsOnly = issuableCoupons?.let { acc -> acc.isNotEmpty() && acc.all { it.isLounge } }.isTrue()

    val firstIssuableCoupon = issuableCoupons?.firstOrNull()

    val firstLiveIssuableCoupon = enabledCoupons?.firstOrNull { it.isIssuable && it.isLive }

    /**
     * Coupons whose publication number is null are skipped, not kept as nulls.
     */
    val couponNoList = enabledCoupons?.mapNotNull { item -> item.couponPublicationNo }

    /** 멤버 초기화 상태에서 사용 **/
    fun copyForMemberInit() = copy(
        coupons = coupons?.map { it.copy() }
    )
}

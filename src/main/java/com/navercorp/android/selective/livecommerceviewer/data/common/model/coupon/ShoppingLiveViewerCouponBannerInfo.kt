/*
 * Builds the text a coupon banner shows from a channel nickname, a coupon result and the viewer
 * type, working out every value once when the object is created. The benefit value is formatted
 * with grouping separators, so 12000 becomes "12,000" in a comma locale. The unit comes from the
 * unit enum's string, and isValid joins a non-blank nickname with checks on the benefit value and
 * the unit text.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * 쿠폰 배너 정보
 */
data class ShoppingLiveViewerCouponBannerInfo(
    /**
     * 채널명
     */
    val channelNickname: String,

    /**
     * 쿠폰 정보
     */
    private val couponResult: ShoppingLiveViewerCouponResult,

    /**
     * 시청 화면 타입
     */
    private val viewerType: ShoppingLiveViewerType
) {
    /**
     * 쿠폰 혜택 값
     */
    val benefitValueText: String = String.format("%,d", couponResult.benefitValue ?: 0)

    /**
     * 쿠폰 혜택 단위
     */
    val benefitUnitText: String = couponResult.benefitUnitType?.str ?: ""

    /**
     * 배너 노출 텍스트
     */
    val suspendText: String = couponResult.suspendDescription ?: ""

    /**
     * 배너 내부 뱃지 텍스트
     */
    val badgeText: String = ResourceUtils.getStringResource(
        when (viewerType) {
            // LIVE and REPLAY use the same badge string and SHORT_CLIP uses another; because this
            // when is an expression, a new viewer type must get a branch here.
            ShoppingLiveViewerType.LIVE -> R.string.O5
            ShoppingLiveViewerType.REPLAY -> R.string.O5
            ShoppingLiveViewerType.SHORT_CLIP -> R.string.P5
        }
    )

    /**
     * 쿠폰 배너 유효
     */
    val isValid: Boolean = channelNickname.isNotBlank() &&
            couponResult.benefitValue.isNotNullOrZero() &&
            benefitUnitText.isNotNullOrBlank()
}

/*
 * Works out the coupon icon's background, benefit label and count badge from a coupon list result,
 * fixing each value when the object is created. The background depends on hasIssuableLiveCoupon.
 * The label comes from the first issuable coupon, and its text size is set by the raw benefit
 * value. The count text and its visibility both follow issuableCouponCount.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import android.text.SpannableStringBuilder
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSizeSpannable

/**
 * 쿠폰 아이콘 정보
 */
data class ShoppingLiveViewerCouponIconInfo(
    private val couponListResult: ShoppingLiveViewerCouponListResult,
) {
    /**
     * Values above 99,999 become "%", values from 1,000 to 99,999 get the smaller size, and counts
     * above 99 show as "99+".
     */
    companion object {
        private const val BENEFIT_TEXT_DP_SMALL = 10
        private const val BENEFIT_VALUE_MAX = 99_999
        private const val BENEFIT_VALUE_OVER_MAX = "%"
        private const val BENEFIT_TEXT_DP_MIN_THRESHOLD = 1_000
        private const val BENEFIT_TEXT_DP_LARGE = 13
        private const val MAX_COUPON_COUNT = 99
        private const val OVER_MAX_COUPON_COUNT_TEXT = "${MAX_COUPON_COUNT}+"
    }

    /**
     * 배경 Rect Drawable
     */
    val bgDrawableResId: Int =
        if (couponListResult.hasIssuableLiveCoupon) R.drawable.F3
        else R.drawable.G3

    /**
     * 쿠폰 혜택 텍스트
     */
    val valueText: SpannableStringBuilder = run {
        val firstIssuableCoupon = couponListResult.firstIssuableCoupon
        val value = firstIssuableCoupon?.benefitValue ?: 0
        // Negative values also fall outside the range, so 150000 and -1 both give "%", while 5000
        // gives "5,000".
        val benefitValueText =
            if (value in 0..BENEFIT_VALUE_MAX) String.format("%,d", value) else BENEFIT_VALUE_OVER_MAX
        val benefitUnitType = firstIssuableCoupon?.benefitUnitType
        val benefitTypeText =
            if (benefitUnitType == ShoppingLiveViewerBenefitUnitTypeResult.PERCENT) {
                benefitUnitType?.str ?: ""
            } else {
                ""
            }
        val text = "${benefitValueText}${benefitTypeText}"
        // The size check uses the raw value, not the text, so 5000 gets 10, 500 gets 13, and
        // 150000 shown as "%" also gets 13. The span covers the whole text.
        text.toSizeSpannable(
            if (value in BENEFIT_TEXT_DP_MIN_THRESHOLD..BENEFIT_VALUE_MAX) {
                BENEFIT_TEXT_DP_SMALL
            } else
                BENEFIT_TEXT_DP_LARGE,
            0,
            text.length
        )
    }

    /**
     * 발급된 쿠폰 개수 텍스트
     */
    val countText: String = couponListResult.issuableCouponCount.let { issuableCouponCount ->
        when {
            // The branch order matters: 120 gives "99+", 2 to 99 give the number, and 0 or 1 give
            // empty text, which hides the count through isCountVisible.
            issuableCouponCount > MAX_COUPON_COUNT -> OVER_MAX_COUPON_COUNT_TEXT
            issuableCouponCount > 1 -> issuableCouponCount.toString()
            else -> ""
        }
    }

    /**
     * 쿠폰 개수 카운트 노출 여부
     */
    val isCountVisible: Boolean = countText.isNotNullOrBlank()
}

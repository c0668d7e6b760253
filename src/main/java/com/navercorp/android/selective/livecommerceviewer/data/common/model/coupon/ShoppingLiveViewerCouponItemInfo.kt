/*
 * Builds the display values for one coupon item from a coupon result and the viewer type. It
 * produces a background drawable, a benefit amount sized with spans, label texts, an opacity and a
 * live badge. Every value is computed once when the object is created, and the init block fills
 * them in. The visibility flags are derived from the finished texts, so they must be assigned
 * last.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import androidx.annotation.FloatRange

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySizeSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

data class ShoppingLiveViewerCouponItemInfo(
    private val coupon: ShoppingLiveViewerCouponResult,
    val channelNickname: String,
    private val viewerType: ShoppingLiveViewerType,
) {

    companion object {
        // 혜택가 폰트크기 1dp 단위
        private const val BENEFIT_VALUE_TEXT_FONT_SIZE_OVER_MILLION_DP = 19
        private const val BENEFIT_VALUE_TEXT_FONT_SIZE_UNDER_MILLION_DP = 26
        private const val BENEFIT_VALUE_TEXT_FONT_SIZE_THRESHOLD = 1_000_000

        // 혜택단위 폰트크기 1dp 단위
        private const val BENEFIT_UNIT_TEXT_FONT_SIZE_WON_DP = 12
        private const val BENEFIT_UNIT_TEXT_FONT_SIZE_PERCENT_DP = 13

        private const val COUPON_ITEM_ALPHA_NOT_ISSUED = 1.0f
        private const val COUPON_ITEM_ALPHA_ISSUED = 0.5f
    }

    val id: String? = coupon.couponPublicationNo

    // 쿠폰 배경 이미지
    val couponImgRes = when {
        // Suspension is checked before live status, so a suspended live coupon still gets the E3
        // background.
        coupon.suspended.isTrue() -> R.drawable.E3
        coupon.isLive -> R.drawable.D3
        else -> R.drawable.C3
    }

    // 혜택가, 단위
    val benefitValueText: CharSequence
    val benefitTypeText: String
    val requirementText: String
    val expirationDateText: String
    val suspendText: String
    @FloatRange(from = 0.0, to = 1.0) val couponItemAlpha: Float

    val liveBadgeText: String
    val isLiveBadgeVisible: Boolean
    val isRequirementVisible: Boolean

    val isExpirationDateVisible: Boolean
    val isSuspendVisible: Boolean

    init {
        // A missing benefit value is shown as 0, not hidden.
        val benefitValue = (coupon.benefitValue ?: 0)
        // The value is grouped by thousands in the default locale. For example, 1500000 becomes
        // "1,500,000", and since 1500000 is at or above the threshold it gets the 19dp size.
        val benefitValueString = "%,d".format(benefitValue)
        // 혜택가 폰트 크기
        val benefitValueTextFontSize = if (benefitValue >= BENEFIT_VALUE_TEXT_FONT_SIZE_THRESHOLD) {
            BENEFIT_VALUE_TEXT_FONT_SIZE_OVER_MILLION_DP
        } else {
            BENEFIT_VALUE_TEXT_FONT_SIZE_UNDER_MILLION_DP
        }

        // 혜택 단위 폰트 크기
        val benefitUnitTypeTextFontSize = when (coupon.benefitUnitType) {
            // With no unit type, the unit size is 0 and the unit text below is empty.
            null -> 0
            ShoppingLiveViewerBenefitUnitTypeResult.WON -> BENEFIT_UNIT_TEXT_FONT_SIZE_WON_DP
            ShoppingLiveViewerBenefitUnitTypeResult.PERCENT -> BENEFIT_UNIT_TEXT_FONT_SIZE_PERCENT_DP
        }

        val benefitUnitType = coupon.benefitUnitType?.str ?: ""
        // The first span covers only the digits. The second starts where the digits end and covers
        // one character: for "1,000" plus a unit, it spans index 5 to 6.
        benefitValueText = "$benefitValueString$benefitUnitType"
            .applySizeSpan(benefitValueTextFontSize, 0, benefitValueString.length)
            .applySizeSpan(benefitUnitTypeTextFontSize, benefitValueString.length, benefitValueString.length + 1)

        benefitTypeText = coupon.benefitTypeText

        requirementText = coupon.requirementText

        expirationDateText = coupon.expirationDateText

        suspendText = coupon.suspendDescription ?: ""

        // Coupons not yet issued are fully opaque, and issued ones are drawn at half opacity.
        couponItemAlpha = if (coupon.isNotIssued) {
            COUPON_ITEM_ALPHA_NOT_ISSUED
        } else {
            COUPON_ITEM_ALPHA_ISSUED
        }

        // Only live coupons get a badge. LIVE and REPLAY viewers share the O5 text, and SHORT_CLIP
        // uses P5.
        liveBadgeText = if (coupon.isLive) {
            when (viewerType) {
                ShoppingLiveViewerType.LIVE,
                ShoppingLiveViewerType.REPLAY -> ResourceUtils.getStringResource(R.string.O5)
                ShoppingLiveViewerType.SHORT_CLIP -> ResourceUtils.getStringResource(R.string.P5)
            }
        } else {
            ""
        }

        // These flags read the texts assigned above, so they must stay after those assignments.
        isLiveBadgeVisible = liveBadgeText.isNotBlank()
        isRequirementVisible = requirementText.isNotBlank()
        isExpirationDateVisible = expirationDateText.isNotBlank()
        isSuspendVisible = suspendText.isNotBlank()
    }
}

/*
 * Holds one coupon's raw fields and works out, once at construction, the flags and display strings
 * a coupon view needs. The flags reduce nullable enum and boolean fields to plain booleans through
 * the isTrue/isNotTrue helpers. The three text properties build localized strings through
 * ResourceUtils, so resources must be reachable when an instance is created. The requirement and
 * expiration texts come out empty when their source fields are absent or not positive.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

/**
 * 쿠폰 정보
 */
data class ShoppingLiveViewerCouponResult(
    /** 혜택단위유형	 */
    val benefitUnitType: ShoppingLiveViewerBenefitUnitTypeResult?,
    /** 혜택값	 */
    val benefitValue: Int?,
    /** 쿠폰발급상태유형 */
    val couponIssueStatusType: ShoppingLiveViewerCouponIssueStatusTypeResult?,
    /** 쿠폰종류유형	 */
    val couponKindType: ShoppingLiveViewerCouponKindTypeResult?,
    /** 쿠폰발행번호	 */
    val couponPublicationNo: String?,
    /** 고객관리혜택유형	 */
    val customerManageBenefitType: ShoppingLiveViewerCustomerManageBenefitTypeResult?,
    /** 최대할인금액	 */
    val maxDiscountAmount: Int?,
    /** 최소주문금액	 */
    val minOrderAmount: Int?,
    /** 유효기간 일수	 */
    val validityDay: Int?,
    /** 유효기간 종료일	 */
    val validPeriodEndDate: String?,
    /** 일시중지여부	 */
    val suspended: Boolean?,
    /** 일시중지상세설명	 */
    val suspendDescription: String?,
) {
    val isLive: Boolean = isTrue(customerManageBenefitType?.isLive())

    val isNotIssued: Boolean = isNotTrue(couponIssueStatusType?.isIssued())

    /**
     * Both conditions must hold, so an issued coupon is never issuable even when it is not
     * suspended.
     */
    val isIssuable: Boolean = isNotIssued && isNotTrue(suspended)

    val isLounge: Boolean = isTrue(customerManageBenefitType?.isLounge())

    /**
     * 쿠폰 혜택 유형
     */
    val benefitTypeText: String = run {
        // A missing benefit type or coupon kind becomes an empty string, so the C6 format still
        // runs with a blank part in its place.
        val type = customerManageBenefitType?.typeString ?: ""
        val target = couponKindType?.typeString ?: ""
        ResourceUtils.getFormattedString(R.string.C6, type, target)
    }

    /**
     * 할인 조건 정보
     */
    val requirementText: String = run {
        // Only positive amounts count, so zero or negative values add nothing to the text.
        val hasMinOrder = minOrderAmount != null && minOrderAmount.isNotNullOrZero() && minOrderAmount > 0
        val hasMaxDiscount = maxDiscountAmount != null && maxDiscountAmount.isNotNullOrZero() && maxDiscountAmount > 0
        val conditionExists = hasMinOrder || hasMaxDiscount

        var requirement = ""

        if (hasMinOrder) {
            // Formats with grouping separators in the default locale, e.g. 10000 becomes "10,000"
            // before it goes into W6.
            val minOrderStr = String.format("%,d", minOrderAmount ?: 0)
            requirement += ResourceUtils.getFormattedString(R.string.W6, minOrderStr)
        }

        if (hasMaxDiscount) {
            val maxDiscountStr = String.format("%,d", maxDiscountAmount ?: 0)
            requirement += ResourceUtils.getFormattedString(R.string.V6, maxDiscountStr)
        }

        // X6 is appended once, after whichever conditions are present, and only if at least one of
        // them is.
        if (conditionExists) {
            requirement += ResourceUtils.getStringResource(R.string.X6)
        }

        requirement
    }

    /**
     * 만료 기한 정보
     */
    val expirationDateText: String = run {
        var expirationDate = ""

        // A positive validityDay takes precedence over the end date, e.g. 7 days with an end date
        // set still yields L6 with 7.
        if (validityDay != null && validityDay > 0) {
            expirationDate = ResourceUtils.getFormattedString(R.string.L6, validityDay)
        } else if (!validPeriodEndDate.isNullOrBlank()) {
            // If the date fails to parse, the expiration text stays empty.
            ShoppingLiveViewerDateUtil.parseDate(validPeriodEndDate)?.let {
                expirationDate = ResourceUtils.getFormattedString(R.string.K6, ShoppingLiveViewerDateUtil.formatDotDate(it))
            }
        }

        expirationDate
    }
}

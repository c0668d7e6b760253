/*
 * Immutable value holding one benefit policy and its coupon terms, with dates kept as strings,
 * amounts, limits and counts as Ints, and kind, status, unit, validity-period and target choices
 * as separate types.
 */
package com.navercorp.android.selective.live.model.live

/**
 * As a data class, equality, hashCode and copy() cover all twenty-one fields.
 */
data class Policy(
    val benefitPolicyName: String,
    val benefitKindType: BenefitKindType,
    val benefitStartDate: String,
    val benefitEndDate: String,
    val benefitStatusType: BenefitStatusType,
    val maxCouponIssueCount: Int,
    val benefitUnitType: BenefitUnitType,
    val benefitValue: Int,
    val couponPublicationNo: String,
    val couponKindType: CouponKindType,
    val couponPublicationType: String,
    val maxDiscountAmount: Int,
    val minOrderAmount: Int,
    val couponValidityPeriodType: CouponPublicationPeriodType,
    val validityDay: Int,
    val validityPeriodStartDate: String,
    val validityPeriodEndDate: String,
    val useObjectType: UseObjectType,
    val benefitObjectIds: List<Int>,
    val couponIssueCount: Int,
    val couponUsedCount: Int,
)

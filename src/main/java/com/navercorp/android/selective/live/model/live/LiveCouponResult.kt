/*
 * Coupon result model plus a check over a list of results.
 */
package com.navercorp.android.selective.live.model.live

data class LiveCouponResult(
    val id: Int,
    val accountNo: Int,
    val createdAt: String,
    val updatedAt: String,
    val deleted: Boolean,
    val consentDocUrl: String,
    val mappings: List<Mapping>,
    val policy: Policy,
)

/**
 * True at the first ON policy status; an empty list gives false.
 */
fun List<LiveCouponResult>.hasStatusON(): Boolean {
    this.forEach {
        if (it.policy.benefitStatusType == BenefitStatusType.ON) {
            return true
        }
    }
    return false
}

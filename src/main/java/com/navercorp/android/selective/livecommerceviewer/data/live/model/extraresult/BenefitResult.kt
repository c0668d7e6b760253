package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

/**
 * A benefit of the live and its message; ONAIR benefits hold during the live itself.
 */
data class BenefitResult(
    val type: BenefitType?,
    val message: String,
)

enum class BenefitType {
    ONAIR,
    BEFORE,
    AFTER,
}

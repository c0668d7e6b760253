/*
 * Distinguishes the two clause kinds: terms and operating policy.
 */
package com.navercorp.android.selective.live.model.live.agreement

enum class LiveClauseAgreementType {
    TERMS,
    OPERATE_POLICY,
}

/*
 * Pairs a validation result code with its message; both default to empty strings.
 */
package com.navercorp.android.selective.nmodel.my

data class MemberValidationCheckResult(
    val code: String = "",
    val message: String = "",
)

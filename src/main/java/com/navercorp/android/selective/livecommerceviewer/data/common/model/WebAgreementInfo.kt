/*
 * Web agreement result with an optional nested error.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class WebAgreementInfo(
    val isAgreement: Boolean?,
    val error: WebError?
) {
    /**
     * Null whenever error is null.
     */
    val errorMessage: String?
        get() = error?.errorMessage
}

/*
 * Carries a token pair returned from an external source; isInvalid rejects it when either token is
 * null or blank.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.solution

data class ShoppingLiveViewerExternalTokenResult(
    var accessToken: String?,
    val refreshToken: String?
) {
    fun isInvalid(): Boolean {
        return accessToken.isNullOrBlank() || refreshToken.isNullOrBlank()
    }
}

/*
 * Stores an external token pair with expiry times; a null or blank esuk makes the token count as
 * anonymous, otherwise as a user token.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.solution

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

data class ShoppingLiveViewerExternalTokenInfo(
    val esuk: String?,
    var accessToken: String?,
    var accessTokenExpireTimeMillis: Long?,
    val refreshToken: String?,
    val refreshTokenExpireTimeMillis: Long?,
) {

    fun isExternalAnonymousTypeToken(): Boolean {
        return esuk.isNullOrBlank()
    }

    fun isExternalUserTypeToken(): Boolean {
        return esuk.isNotNullOrBlank()
    }

}

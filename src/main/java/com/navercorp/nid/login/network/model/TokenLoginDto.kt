/*
 * Holds a Gson-mapped token-login response with the same two parts as RefreshCookieDto, plus an
 * RSA key.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * rsaKey is declared nullable, so callers must handle a response without a key.
 */
@Keep
data class TokenLoginDto(
    @SerializedName("login_info") val loginInfo: LoginInfo,
    @SerializedName("additional_user_info") val additionalUserInfo: AdditionalUserInfo,
    @SerializedName("rsakey") val rsaKey: RSAKey?,
)

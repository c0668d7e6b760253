package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The simple-login token pair the server issues with a login.
 */
@Keep
data class OAuth(
    @SerializedName("token")
    val token: String?,
    @SerializedName("token_secret")
    val tokenSecret: String?
)

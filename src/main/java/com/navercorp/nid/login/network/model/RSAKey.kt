package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The server's public key: its name and the exponent and modulus, as hex strings.
 */
@Keep
data class RSAKey(
    @SerializedName("keyname")
    val keyName: String?,
    @SerializedName("e")
    val e: String?,
    @SerializedName("n")
    val n: String?
)

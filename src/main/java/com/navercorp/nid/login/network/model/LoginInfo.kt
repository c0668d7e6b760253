/*
 * Holds a login_info JSON section. issue_datetype and code are declared non-null; text, title,
 * inapp_view and redirect_url may be null; timestamp is a Long.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginInfo(
    @SerializedName("issue_datetype")
    val issueDatetype: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("text")
    val text: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("inapp_view")
    val inappView: String?,
    @SerializedName("redirect_url")
    val redirectUrl: String?,
    @SerializedName("timestamp")
    val timestamp: Long
)

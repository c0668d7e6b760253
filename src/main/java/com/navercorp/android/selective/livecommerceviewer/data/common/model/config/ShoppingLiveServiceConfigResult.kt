/*
 * Wraps the auth account type string from a service config and tests it against three fixed names,
 * ignoring case.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

data class ShoppingLiveServiceConfigResult(
    val authAccountType: String?,
) {
    /**
     * A null authAccountType compares false here and in the other two checks. Any casing, such as
     * "External", gives true.
     */
    fun isExternalAuthAccountType(): Boolean {
        return this.authAccountType.equals(
            other = "EXTERNAL",
            ignoreCase = true,
        )
    }

    fun isNaverAuthAccountType(): Boolean {
        return this.authAccountType.equals(
            other = "NAVER",
            ignoreCase = true,
        )
    }

    fun isNoneAuthAccountType(): Boolean {
        return this.authAccountType.equals(
            other = "NONE",
            ignoreCase = true,
        )
    }
}

/*
 * Holds the login type for external product items, which can be merged with an initial value and
 * checked for whether opening external product detail requires login.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

public data class ShoppingLiveProductItemsExternalResult(
    public val loginType: String?
) {
    public fun createByContentCustomConfig(
        initValue: ShoppingLiveProductItemsExternalResult?
    ): ShoppingLiveProductItemsExternalResult {
        return ShoppingLiveProductItemsExternalResult(
            loginType = loginType.orDefault(initValue?.loginType)
        )
    }

    /**
     * The match with "LOGIN" ignores case, so "login" gives true, while a null loginType gives
     * false.
     */
    public fun externalProductDetailNeedToLogin(): Boolean = loginType.equals("LOGIN", ignoreCase = true)

}
